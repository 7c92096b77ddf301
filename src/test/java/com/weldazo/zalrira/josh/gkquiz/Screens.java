/*
 * Static helpers that let Robolectric tests walk the app one screen at a time. waitUntil polls a
 * condition while idling the main looper. drainTasks flushes the serial AsyncTask queue and then
 * the looper. next waits for the application's next started activity and builds it through start.
 * texts walks the decor view to gather the visible text. stopServer calls drainTasks first, so
 * queued work reaches the server before the server goes away.
 */
package com.weldazo.zalrira.josh.gkquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: runs the app's hand-overs as the phone would, one screen after another. */
public class Screens {

	/** Idles the main looper until the condition holds (real threads may be working), at most 15 s. */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is 15 s of wall-clock time, not looper time, because background threads
		// need real time to run.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Idling first runs whatever worker threads posted back to the main thread, so a
			// condition set in onPostExecute or a Handler callback can become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The short sleep lets real threads make progress between polls instead of
				// spinning.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the AsyncTask queue has run what is on it now, at most 10 s, with their onPostExecute. */
	public static void drainTasks() throws Exception {
		FutureTask<Void> drained = new FutureTask<Void>(() -> null);
		// SERIAL_EXECUTOR runs one task at a time in submission order, so this empty task finishes
		// only after everything queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(drained);
		drained.get(10, TimeUnit.SECONDS);
		// Their onPostExecute calls are posted to the main looper, so the looper must be idled
		// after the wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Stops the local server once the app's queued tasks (result posts, rank) are done, so none finishes in the next test. */
	public static void stopServer() throws Exception {
		drainTasks();
		LocalServer.stop();
	}

	/** Waits for the next screen that was started and brings it up. */
	public static Activity next() {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda hand out the intent it polled;
		// getNextStartedActivity removes the intent from the queue, so it cannot be fetched twice.
		waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Brings up the screen an intent names. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts a user sees on the screen, title bar included, one per line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and the visibility check above prunes the whole subtree of an
		// invisible view.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
