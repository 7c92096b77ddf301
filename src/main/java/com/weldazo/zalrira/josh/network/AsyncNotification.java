/*
 * Fetches a quiz list in the background and posts a single status-bar notification that shows the
 * first question. The constructor picks the feed URL from the language. doInBackground parses the
 * feed, stores the list in NewModelSingleton and records the outcome in count (0 ok, 1 no
 * connection, 2 exception). onPostExecute then builds the notification only for a successful,
 * non-empty, uncancelled run. Tapping the notification opens one of two activities depending on
 * the saved login flag, and the fetched list and the URL travel along as Intent extras.
 */
package com.weldazo.zalrira.josh.network;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import com.weldazo.zalrira.josh.gkquiz.Instructions;
import com.weldazo.zalrira.josh.gkquiz.NewsWelcomeActivity;
import com.weldazo.zalrira.josh.gkquiz.R;
import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.parser.Json;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.NewModelSingleton;

import java.util.ArrayList;
import java.util.List;

public class AsyncNotification extends AsyncTask<Object, Object, Object> {
	private Context context;
	private String language;
    private int count = 0;
	String url;
	private boolean iscancelled = false;
	List<ItemModel> list= null;

	/**
	 * language must not be null. "english", in any letter case, selects the en.gk feed; every
	 * other value selects hn.gk.
	 */
	public AsyncNotification(Context context,String language) {
		this.context = context;
		this.language = language;
		if(language.equalsIgnoreCase("english"))
		 url = Constant.NOTIFICATION_URL + "en.gk" ;
		else 
		url = Constant.NOTIFICATION_URL + "hn.gk" ;
	}

	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
    // A cancelled task skips the network call entirely, so list stays null and no notification
    // follows.
    if (!this.isCancelled()){
		try {
		if (WaitForInternetCallback.checkConnection(context)) {
			Log.d("url", url);
             System.out.println("url notify : "+url);
			// Any failure while parsing lands in the catch below, which sets count to 2 and
			// suppresses the notification.
			list = Json.parseQuiz(url);
             System.out.println("do in bg list.size() : "+list.size());
			NewModelSingleton.getInstance().setList(list);
		} else
			count = 1;
		} catch (Exception e) {
			count = 2;
		}
	 }
	return null;
}

	@Override
	protected void onPostExecute(Object result) {
		// iscancelled is set by both onCancelled overloads, so a cancelled run never notifies.
		if(!iscancelled){
			System.out.println("data new");
		   // Needs all three: a list, at least one item, and count still 0. With no connection
		   // count is 1 and list stays null.
		   if(list != null && list.size()>0 && count==0 )
				generateNotificationLaunch(context, list.get(0).getQuestion());
		}
		super.onPostExecute(result);
	}
	
	@Override
	protected void onCancelled() {
		iscancelled = true;
	}

	@Override
	protected void onCancelled(Object result) {
		iscancelled = true;
		super.onCancelled(result);
	}

	/**
	 * Sets the status-bar ticker and the custom widget layout's title from the question's HTML.
	 */
	private void generateNotificationLaunch(Context context, String title) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.app_icon,
				Html.fromHtml(title), System.currentTimeMillis());
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget);
		remoteViews.setTextViewText(R.id.title, Html.fromHtml(title));
		
		Intent resultIntent = null;
		SharedPreferences preferences = context.getSharedPreferences(
				"mylogin_Prefs", Context.MODE_PRIVATE);
		// The login_status flag in mylogin_Prefs decides the tap target: Instructions when true,
		// NewsWelcomeActivity otherwise or when the flag is missing.
		if (preferences.getBoolean("login_status", false)) {
			resultIntent = new Intent(context, Instructions.class);
		} else {
			resultIntent = new Intent(context, NewsWelcomeActivity.class);
		}
		// The cast requires list to be an ArrayList of Parcelable items, because
		// putParcelableArrayListExtra only accepts that type.
		resultIntent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) list);
        resultIntent.putExtra("noti", "noti");
		resultIntent.putExtra("cat", "General Knowledge");
		resultIntent.putExtra("type", "gk_quiz");
		resultIntent.putExtra("url", url);
		resultIntent.putExtra("subcat", "");
		resultIntent.putExtra("catid", "");

		if (language.equalsIgnoreCase("english")) {
			resultIntent.putExtra("subject", "General Knowledge");
		} else {
			// The subject label follows the same language test as the constructor, so non-English
			// sessions get the Hindi label.
			resultIntent.putExtra("subject", "सामान्य ज्ञान");
		}

		// Request code 0 with FLAG_UPDATE_CURRENT means a later run reuses the same PendingIntent
		// and replaces its extras with the newest list.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;
		notification.flags  |= Notification.FLAG_AUTO_CANCEL;
		notification.sound = null;
		notification.vibrate = new long[1];
		SharedPreferences sp = context.getSharedPreferences("mNotificationPrefs", Context.MODE_PRIVATE);
		// Vibration only happens when notification_sound is "on"; a missing key defaults to "off".
		// The repeat index -1 plays the pattern once.
		if (sp.getString("notification_sound", "off").equals("on"))
		{
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(new long[]{0, 100, 1000, 300, 200, 100, 500, 200, 100}, -1);
		}
		// The fixed id 0 makes each new notification replace the previous one instead of stacking.
		mNotificationManager.notify(0, notification);

	}
}
