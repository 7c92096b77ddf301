package com.google.android.gms.common;

/** Stand-in for the Play services exception of the same name. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
