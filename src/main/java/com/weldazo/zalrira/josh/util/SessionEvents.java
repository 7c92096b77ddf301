/*
 * Two static lists shared by the whole process hold the listeners. Callers add to them, and the
 * onLogin methods walk the auth list in insertion order, calling each listener synchronously on
 * the caller's thread.
 */
package com.weldazo.zalrira.josh.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands Facebook sign-in events to the registered listeners.
 */
public class SessionEvents {

	/**
	 * Insertion order is kept, and a listener added twice is called twice for each event.
	 */
	private static final List<AuthListener> mAuthListeners = new ArrayList<AuthListener>();
	private static final List<LogoutListener> mLogoutListeners = new ArrayList<LogoutListener>();

	public static void addAuthListener(AuthListener listener) {
		mAuthListeners.add(listener);
	}

	public static void addLogoutListener(LogoutListener listener) {
		mLogoutListeners.add(listener);
	}

	public static void onLoginSuccess() {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthSucceed();
		}
	}

	/**
	 * Every auth listener receives the same error string, unchanged.
	 */
	public static void onLoginError(String error) {
		for (AuthListener listener : mAuthListeners) {
			listener.onAuthFail(error);
		}
	}

	public interface AuthListener {
		void onAuthSucceed();

		void onAuthFail(String error);
	}

	public interface LogoutListener {
		void onLogoutBegin();

		void onLogoutFinish();
	}
}
