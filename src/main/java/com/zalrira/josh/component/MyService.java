/*
 * Schedules a daily repeating broadcast to AlarmReceiver, starting at 16:00 local time today, then
 * stops itself.
 */
package com.zalrira.josh.component;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.weldazo.zalrira.josh.gkquiz.AlarmReceiver;

import java.util.Calendar;

public class MyService extends Service {

    private static final String TAG = "TAG";
    Context mContext;
    @Override
    public IBinder onBind(Intent arg0) { return null; }

    @Override
    public void onCreate() 
    { 
        Log.e(TAG, "Service onCreate"); 
        // onCreate runs before onStartCommand, so mContext is set by the time the alarm is built.
        mContext=this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AlarmManager alarmMgr =(AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);

        Intent myintent = new Intent(mContext, AlarmReceiver.class);
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
        // start, so rescheduling replaces the earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 12345, myintent,PendingIntent.FLAG_UPDATE_CURRENT); 

        // Set the alarm to start at approximately 4:00 p.m.
        Calendar calendar = Calendar.getInstance();
        // Only the time of day changes, so the date stays today; if 16:00 has passed, the first
        // trigger lies in the past and fires at once.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 16);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // With setInexactRepeating(), you have to use one of the AlarmManager interval
        // constants--in this case, AlarmManager.INTERVAL_DAY.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,pendingIntent);
        // The alarm outlives the service because AlarmManager holds the PendingIntent.
        stopSelf();

        return START_STICKY; 
    }

    @Override
    public void onDestroy() { }
}
