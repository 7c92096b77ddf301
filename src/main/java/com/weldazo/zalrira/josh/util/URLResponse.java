/*
 * Callback whose single method receives a response string for the subclass to handle.
 */
package com.weldazo.zalrira.josh.util;

public abstract class URLResponse {
	public abstract void onReceived(String response);
}
