/*
 * Receives push messages and turns each one that has a title into a notification built from a
 * custom layout. Registration callbacks forward the registration id to ServerUtilities.
 * Unregistration is forwarded only when GCMRegistrar reports the device as registered on the
 * server. onMessage uses the "type" extra to choose one of two builders: "launch" opens
 * NewsWelcomeActivity under the fixed id 0, and anything else opens NewScreen with the "data"
 * extra. Both builders read the same notification_sound preference to decide whether to vibrate.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.weldazo.zalrira.josh.gcm.CommonUtilities;
import com.weldazo.zalrira.josh.gcm.ServerUtilities;
import com.weldazo.zalrira.josh.util.CommonUtils;

@SuppressLint("NewApi")
public class GCMIntentService extends GCMBaseIntentService {
	
	public GCMIntentService()
	{
		super(CommonUtilities.SENDER_ID);
	}
	 
	@Override
	protected void onRegistered(Context context, String registrationId) {
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// If the device is not marked as registered on the server, the unregistration ends here
		// without contacting it.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		String type, msg, title;
		// A message with no extras, or with no "title", produces no notification.
		if (b != null) {
			title = b.getString("title");
			type = b.getString("type");
			// A missing "type" falls into the update branch, so any titled push that is not
			// exactly "launch" opens NewScreen; a null "data" is passed through as the "msg"
			// extra.
			if (type != null && type.equals("launch")) {
				if (title != null) {
					generateNotificationLaunch(context, title, "");
				}
			} else {
				if (title != null) {
					msg = b.getString("data");
					generateNotificationUpdate(context, title, msg);
				}

			}
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
	}

	@Override
	public void onError(Context context, String errorId) {

	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Builds a notification whose custom view shows the title rendered from HTML. Tapping it opens
	 * NewScreen with data under "msg", and FLAG_AUTO_CANCEL removes the notification.
	 */
	private void generateNotificationUpdate(Context context, String title,
			String data) {
		CommonUtils.setEventTracking(context, new String[] { "Notification",
				"Notification", "Click", "Click" });
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.app_icon,
				Html.fromHtml(title), System.currentTimeMillis()); // ticker
																	// text
		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.widget);
		remoteViews.setTextViewText(R.id.title, Html.fromHtml(title));

		Intent resultIntent = new Intent(context, NewScreen.class);
		resultIntent.putExtra("msg", data);
		// The request code is the notification's id, so each title's notification keeps its own
		// "msg".
		PendingIntent pendingIntent = PendingIntent.getActivity(context, title.hashCode(),
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.sound = null;
		// The one-element pattern {0} holds only a zero wait and no vibrate time, so the
		// notification itself adds no vibration.
		long[] vibrate = new long[1];
		vibrate[0] = 0;
		notification.vibrate = vibrate;
		notification.icon = R.drawable.app_icon;
		SharedPreferences appSharedPrefs = context.getSharedPreferences("mNotificationPrefs",
				Context.MODE_PRIVATE);
		// The preference defaults to "off", so the phone vibrates only when "on" was stored. The
		// pattern alternates wait and vibrate times in milliseconds, starting with a zero wait,
		// and repeat index -1 plays it once.
		if(appSharedPrefs.getString("notification_sound", "off").equals("on"))
		{
			Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] patterns = { 0, 100, 1000, 300, 200, 100, 500, 200, 100 };
			vi.vibrate(patterns, -1);

		}

		// The id comes from the title, so a push with the same title replaces the earlier one. An
		// empty title gets id 0, the same as launch notifications.
		mNotificationManager.notify(title.hashCode(), notification);

	}

	/**
	 * Built the same way as the update notification, but a tap opens NewsWelcomeActivity with no
	 * extras, and the id argument is not read.
	 */
	private void generateNotificationLaunch(Context context, String title,
			String id) {
		CommonUtils.setEventTracking(context, new String[] { "Notification",
				"Notification", "Click", "Click" });
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = new Notification(R.drawable.app_icon,
				Html.fromHtml(title), System.currentTimeMillis()); // ticker
																	// text
		RemoteViews remoteViews = new RemoteViews(getPackageName(),
				R.layout.widget);
		remoteViews.setTextViewText(R.id.title, Html.fromHtml(title));

		Intent resultIntent = new Intent(this, NewsWelcomeActivity.class);
		// Request code 0 and notification id 0 are fixed, so each launch push replaces the one
		// before it, and FLAG_UPDATE_CURRENT reuses the same PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.sound = null;
		long[] vibrate = new long[1];
		vibrate[0] = 0;
		notification.vibrate = vibrate;
		notification.icon = R.drawable.app_icon;
		SharedPreferences appSharedPrefs = context.getSharedPreferences("mNotificationPrefs",
				Context.MODE_PRIVATE);
		if(appSharedPrefs.getString("notification_sound", "off").equals("on"))
		{
			Vibrator vi = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] patterns = { 0, 100, 1000, 300, 200, 100, 500, 200, 100 };
			vi.vibrate(patterns, -1);

		}

		mNotificationManager.notify(0, notification);

	}

}
