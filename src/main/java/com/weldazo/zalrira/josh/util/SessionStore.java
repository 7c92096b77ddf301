/*
 * Three static helpers work on one private preferences file: save writes the token and its expiry,
 * restore loads them into a Facebook object, and clear empties the file.
 */
package com.weldazo.zalrira.josh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook access token and its expiry in SharedPreferences across runs.
 */
public class SessionStore {

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-session";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously and returns whether the write succeeded; save passes that
		// result on to its caller.
		return editor.commit();
	}

	/**
	 * Puts the stored token and expiry into session; true when they make a valid session.
	 */
	public static boolean restore(Facebook session, Context context) {
		SharedPreferences saved = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		// Missing keys give a null token and expiry 0; the boolean result comes only from
		// isSessionValid on those values.
		session.setAccessToken(saved.getString(TOKEN, null));
		session.setAccessExpires(saved.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		// clear removes every key in this file, not only the two that save writes.
		context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit().clear()
				.commit();
	}
}
