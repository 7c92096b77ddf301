package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the old GCM client library's registrar; no push service here. register makes a new
 * registration id and hands it to the app's GCMIntentService (as a REGISTRATION intent), unregister
 * drops it the same way. The ids live in this stand-in's own preferences.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";

	private GCMRegistrar() {
	}

	/**
	 * Never throws here; the library throws when the device can't use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * Never throws here; the library throws when the manifest lacks GCM's permissions or receiver.
	 */
	public static void checkManifest(Context context) {
	}

	public static void register(Context context, String... senderIds) {
		startService(context, new Intent(ACTION_REGISTRATION)
				.putExtra(EXTRA_REGISTRATION_ID, "local-" + UUID.randomUUID()));
	}

	public static void unregister(Context context) {
		startService(context, new Intent(ACTION_REGISTRATION)
				.putExtra(EXTRA_UNREGISTERED, context.getPackageName()));
	}

	public static String getRegistrationId(Context context) {
		return prefs(context).getString("regId", "");
	}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean("onServer", false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean("onServer", flag).commit();
	}

	static void setRegistrationId(Context context, String regId) {
		prefs(context).edit().putString("regId", regId).commit();
	}

	/** Hands an intent to the app's GCMIntentService, as the push service would. */
	static void startService(Context context, Intent intent) {
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		context.startService(intent);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
	}
}
