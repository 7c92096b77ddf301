package com.weldazo.zalrira.josh.gcm;

/**
 * Static fields shared app-wide; they are not final, so any caller can reassign them.
 */
public final class CommonUtilities {

	/**
	 * URL of the server the device registration is sent to.
	 */
	public static String SERVER_URL = "http://gcm.example/mobile/app_gcm_reg.jsp";

	
	/**
	 * Sender id that grants servers the right to send messages to the device.
	 */
	public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Id of this app at the registration server.
	 */
	public static String APP_ID = "YOUR_APP_ID";
}
