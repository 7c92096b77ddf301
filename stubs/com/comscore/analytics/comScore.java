/*
 * Every call is empty here, whereas the real library sends usage data.
 */
package com.comscore.analytics;

import android.content.Context;

/** Stand-in for the comScore analytics library: records nothing and never throws. */
public class comScore {
	public static void setAppContext(Context context) {
	}

	public static void setCustomerC2(String c2) {
	}

	public static void setPublisherSecret(String secret) {
	}

	public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) {
	}

	public static void onEnterForeground() {
	}

	public static void onExitForeground() {
	}
}
