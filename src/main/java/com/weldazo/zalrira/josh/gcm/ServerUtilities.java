/*
 * Sends this device's push registration id to the app's server and records the outcome with
 * GCMRegistrar. register and unregister share one form POST, and the registered-on-server flag
 * changes only on a 200 answer. Any failure is logged and leaves the flag as it was.
 */
package com.weldazo.zalrira.josh.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the app's server (CommonUtilities.SERVER_URL) about this device's push id. Blocking:
 * callers run it off the UI thread.
 */
public final class ServerUtilities {

	public static void register(Context context, String regId) {
		// A non-200 answer or an exception leaves the registered-on-server flag unchanged.
		if (post("register", regId))
			GCMRegistrar.setRegisteredOnServer(context, true);
	}

	public static void unregister(Context context, String regId) {
		if (post("unregister", regId))
			GCMRegistrar.setRegisteredOnServer(context, false);
	}

	/**
	 * POSTs the form action, regId and appId; true when the server answers 200.
	 */
	private static boolean post(String action, String regId) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", action));
			params.add(new BasicNameValuePair("regId", regId));
			params.add(new BasicNameValuePair("appId", CommonUtilities.APP_ID));
			HttpPost httppost = new HttpPost(CommonUtilities.SERVER_URL);
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = new DefaultHttpClient().execute(httppost);
			// Only exactly 200 counts as success; a 201 or 204 is treated as a failure.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (Exception e) {
			// Every exception lands here, whether it comes from encoding, connecting or reading,
			// so callers never see it thrown.
			Log.e("ServerUtilities", action + " failed: " + e);
			return false;
		}
	}
}
