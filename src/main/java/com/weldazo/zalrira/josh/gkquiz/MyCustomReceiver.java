/*
 * For every broadcast it receives, reads the stored language preference, reduces it to "english"
 * or "hindi", and starts an AsyncNotification task with that language and the receiver's context.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.weldazo.zalrira.josh.network.AsyncNotification;

public class MyCustomReceiver extends BroadcastReceiver {
	@Override
        public void onReceive(Context context, Intent intent) {
                System.out.println("Intent Detected.");
        		SharedPreferences customSharedPreference = context.getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);
        		String myLanguage=customSharedPreference.getString("language", "english");
        		// Any stored value other than "english" maps to "hindi", and a missing key
        		// defaults to "english".
        		if(myLanguage.equals("english"))
        			myLanguage="english";
        		else
        			myLanguage="hindi";
                AsyncNotification objAsyncNotification=new AsyncNotification(context,myLanguage);
            	// The task is started with three null arguments.
            	objAsyncNotification.execute(null, null,null);  
            	
        }

}
