package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stand-in for the old Facebook SDK (sign-in and feed dialog); no Facebook service here. It signs
 * in the one local account that a test or the start runner sets with setLocalAccount; with none
 * set, authorize reports cancel. request("me") answers that account as JSON; dialogs complete.
 */
public class Facebook {

	private static String accountName, accountId, accountEmail;

	private String accessToken;
	private long accessExpires;

	/**
	 * The app id is ignored here; the SDK keeps it and throws on a null one.
	 */
	public Facebook(String appId) {
	}

	/** Sets the local account that authorize signs in (null name: none). */
	public static void setLocalAccount(String name, String id, String email) {
		accountName = name;
		accountId = id;
		accountEmail = email;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		final Bundle values = new Bundle();
		if (accountName != null) {
			accessToken = "local-" + accountId;
			accessExpires = System.currentTimeMillis() + 60 * 60 * 1000L;
			values.putString("access_token", accessToken);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (values.containsKey("access_token")) {
					listener.onComplete(values);
				} else {
					listener.onCancel();
				}
			}
		});
	}

	/**
	 * Empty here; in the SDK this finishes a sign-in that authorize started in another activity.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath) throws IOException, MalformedURLException {
		try {
			if (!isSessionValid() || !"me".equals(graphPath)) {
				return new JSONObject().put("error", new JSONObject().put("message", "no session or unknown path")).toString();
			}
			return new JSONObject().put("name", accountName).put("id", accountId).put("email", accountEmail).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Completes at once with a made-up post_id and ignores context and parameters, where the SDK
	 * shows a web dialog.
	 */
	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		final Bundle values = new Bundle();
		values.putString("post_id", action + "-" + System.currentTimeMillis());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
