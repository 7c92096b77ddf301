/*
 * One static helper reads a preference before touching GCMRegistrar, so it can run at every start:
 * a device that is registered and known to the server falls through every branch and nothing
 * happens.
 */
package com.weldazo.zalrira.josh.util;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.weldazo.zalrira.josh.gcm.CommonUtilities;
import com.weldazo.zalrira.josh.gcm.ServerUtilities;

/**
 * Push registration.
 */
public class NotificationUtil {

	/**
	 * Registers this device for push unless the user turned push off in Settings (which also
	 * unregistered it). A new registration reaches the server through GCMIntentService.onRegistered;
	 * an id the server has not stored yet is sent from here, off the UI thread.
	 */
	public static void registerGCM(final Context context) {
		// A missing "push" key counts as "on", so a device whose user never changed the setting
		// registers.
		if (!context.getSharedPreferences("mNotificationPrefs", Context.MODE_PRIVATE)
				.getString("push", "on").equals("on"))
			return;
		// Both checks run before any registration call and throw when the device or manifest lacks
		// GCM support, which ends this call.
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		final String regId = GCMRegistrar.getRegistrationId(context);
		// An empty id means no registration exists yet; register only starts it, and the id is not
		// available on return.
		if (regId.equals("")) {
			GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
		} else if (!GCMRegistrar.isRegisteredOnServer(context)) {
			// ServerUtilities.register is handed its own thread so the caller's thread never waits
			// on the server.
			new Thread() {
				@Override
				public void run() {
					ServerUtilities.register(context, regId);
				}
			}.start();
		}
	}
}
