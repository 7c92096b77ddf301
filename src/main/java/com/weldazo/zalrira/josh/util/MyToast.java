/*
 * Tests whether the caller runs on the main looper and shows the toast there directly; from any
 * other thread it posts the same call to a Handler bound to the main looper, so callers on any
 * thread may use it.
 */
package com.weldazo.zalrira.josh.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short toast, always on the UI thread.
 */
public class MyToast {

	public static void getToast(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
