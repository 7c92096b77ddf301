/*
 * A started service that posts one reminder notification and then stops itself. The message is
 * chosen by the "gk_alertnotify" int in "mylogin_Prefs": 0 picks the first text, 1 the second, and
 * any other value the third. The matching index is then written back. The notification cancels
 * itself when tapped, opens NewsWelcomeActivity, and is posted under id 0.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Service that posts a reminder notification inviting the user to play the
 * quiz.
 */

public class ShowNotification extends Service {

	private final static String TAG = "ShowNotification";
	/**
	 * Indexed by the stored "gk_alertnotify" value, which the branches keep to 0, 1 or 2.
	 */
	private String[] alertnotifyArr = {
			"New GK questions added.Take the quiz and check your score",
			"New challenges added today, Read to accept?",
			"Take a break & play our JFF today" };

	@Override
	public IBinder onBind(Intent arg0) {

		// Returning null means the service cannot be bound; it is only started.
		return null;
	}

	@Override
	public void onCreate() {
		// All work happens in onCreate, which stops the service once the notification is posted, so
		// the next start creates it again.
		super.onCreate();

		SharedPreferences customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Context.MODE_PRIVATE);
		String msg = null;

		SharedPreferences.Editor editor = customSharedPreference.edit();

		// A missing key reads as 0 and gets the first text. A stored 5 falls to the else branch,
		// shows the third text and is saved back as 2.
		if (customSharedPreference.getInt("gk_alertnotify", 0) == 0) {
			msg = alertnotifyArr[0];
			editor.putInt("gk_alertnotify", 0);

		} else if (customSharedPreference.getInt("gk_alertnotify", 0) == 1) {
			msg = alertnotifyArr[1];
			editor.putInt("gk_alertnotify", 1);

		} else {
			msg = alertnotifyArr[2];
			editor.putInt("gk_alertnotify", 2);

		}
		editor.commit();

		Intent mainIntent = new Intent(ShowNotification.this,
				NewsWelcomeActivity.class);

		NotificationManager notificationManager;
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so repeated runs reuse
		// and update one pending intent.
		Notification noti = new NotificationCompat.Builder(
				ShowNotification.this).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setContentTitle("GK QUIZ").setContentText(msg).setDefaults(NotificationCompat.DEFAULT_ALL)
				.setSmallIcon(R.drawable.app_icon).setTicker("PLAY GK QUIZ")
				.setWhen(System.currentTimeMillis()).build();

		// A fixed id means each run replaces the previous reminder instead of adding another.
		notificationManager.notify(0, noti);

		Log.i(TAG, "Notification created");
		stopSelf();
	}
}
