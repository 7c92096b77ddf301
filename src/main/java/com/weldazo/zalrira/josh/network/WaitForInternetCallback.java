/*
 * Answers whether the device is online right now by asking ConnectivityManager for the active
 * network. It checks once and neither waits nor registers a callback.
 */
package com.weldazo.zalrira.josh.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks through ConnectivityManager (needs ACCESS_NETWORK_STATE).
 */
public class WaitForInternetCallback {

	/**
	 * Returns the same result as isConnected.
	 */
	public static boolean checkConnection(Context context) {
		return isConnected(context);
	}

	/**
	 * True when there is an active network and it is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
