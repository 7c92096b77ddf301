/*
 * Runs when the scheduled broadcast arrives. It reads the saved language and the
 * dynamic-notification switch from the app's private preferences, and only when that switch is on
 * does it start an AsyncNotification for the chosen language.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.weldazo.zalrira.josh.network.AsyncNotification;
import com.weldazo.zalrira.josh.util.Constant;

public class AlarmReceiver extends BroadcastReceiver {

	private  PendingIntent pendingIntent;
	private NotificationManager notificationManager;
	 @Override
	 public void onReceive(Context context, Intent intent) {
		 
		 System.out.println("Intent Detected new");
			
			SharedPreferences customSharedPreference = context.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
			// language used to fetch the notification data
			String language = "";
			
			// Any stored value other than "english" is treated as Hindi; with nothing stored,
			// English is used.
			if(customSharedPreference.getString("language", "english").equals("english"))
				language = "english";
			else 
				language = "hindi";
			// The switch is copied into a shared static flag, so other code reading it sees the
			// value from the latest alarm.
			Constant.isSelfNotify  = customSharedPreference.getBoolean("dynamic_notification", false);
			if(Constant.isSelfNotify)
			{
				System.out.println("isSelfNotify : "+Constant.isSelfNotify);
				AsyncNotification objAsyncNotification  = new AsyncNotification(context,language);
				objAsyncNotification.execute(null,null,null);
			}
			
	 }

}
