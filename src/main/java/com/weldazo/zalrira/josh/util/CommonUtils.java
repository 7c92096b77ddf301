/*
 * Static UI and app helpers shared across screens: fade-in and fade-out and rotation animations on
 * a View, analytics screen and event hits sent through a Google Analytics tracker, a repeating
 * alarm aimed at MyCustomReceiver, and a one-time reset of saved login data. The static score,
 * totalPlayed and quiz_name fields are process-wide mutable state that any caller may read or
 * overwrite. The analytics methods each build a fresh tracker from GK_APP_GA, so they need no
 * setup call first.
 */
package com.weldazo.zalrira.josh.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weldazo.zalrira.josh.gkquiz.MoodleApplication;
import com.weldazo.zalrira.josh.gkquiz.MyCustomReceiver;

import java.util.Calendar;

public class CommonUtils {
    static String GK_APP_GA = "UA-XXXXXXXX-X";

    public static int score = 0, totalPlayed = 0;
    public static String quiz_name = "";
    /**
     * Runs a 500 ms fade from transparent to opaque. The view is marked VISIBLE only when the fade
     * ends.
     */
    public static void show(final View myButton) {
        AlphaAnimation fade_in = new AlphaAnimation(0, 1);
        fade_in.setDuration(500);
        fade_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                myButton.setVisibility(View.VISIBLE);
            }
        });
        myButton.startAnimation(fade_in);
    }

    /**
     * Runs a 500 ms fade to transparent and only then sets the view GONE, so the surrounding
     * layout does not collapse until the fade has finished.
     */
    public static void hide(final View myButton) {
        AlphaAnimation fade_out = new AlphaAnimation(1, 0);
        fade_out.setDuration(500);
        fade_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                myButton.setVisibility(View.GONE);
            }
        });
        myButton.startAnimation(fade_out);
    }

    private static GoogleAnalytics mGaInstance;
    private static Tracker mGaTracker;

    /**
     * Sends one screen-view hit named cat. The tracker is cached in the static fields but replaced
     * on every call. Any analytics exception is swallowed, so tracking can never break the calling
     * screen.
     */
    public static void sendViewGAAndComS(Context ctx, final String cat) {
        try {
            mGaInstance = GoogleAnalytics.getInstance(ctx);
            mGaTracker = mGaInstance.newTracker(GK_APP_GA);
            mGaTracker.setScreenName(cat);
            mGaTracker.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
        }

    }


    public enum AnimationSpeed {
        FAST, MEDIUM, SLOW
    }

    /**
     * Spins the view about its own centre (pivot 0.5, 0.5), from 0 to 360 degrees or from 360 to 0
     * when clickwise is false. One turn lasts 2000 ms, which SLOW keeps, 1000 ms for MEDIUM and
     * 500 ms for FAST. repeatCount follows Animation rules: 0 plays once, and Animation.INFINITE
     * spins until cleared. The start is posted 100 ms later on the view.
     */
    public static void startRotate(Context context, boolean clickwise, AnimationSpeed speed, final View tv, int repeatCount) {
        Animation rotate;
        if (clickwise) {
            rotate = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        } else {
            rotate = new RotateAnimation(360, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
        }
        rotate.setRepeatCount(repeatCount);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setStartOffset(0);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(2000);
        if (speed.equals(AnimationSpeed.FAST)) {
            rotate.setDuration(500);
        }
        if (speed.equals(AnimationSpeed.MEDIUM)) {
            rotate.setDuration(1000);
        }
        final Animation animation = rotate;
        tv.postDelayed(new Runnable() {
            public void run() {
                tv.startAnimation(animation);
            }
        }, 100);

    }

    /**
     * contents must hold at least four entries: screen name, event category, action and label, in
     * that order. A shorter array throws ArrayIndexOutOfBoundsException, which is not caught here.
     */
    public static void setEventTracking(Context context,String[] contents){
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker = analytics.newTracker(GK_APP_GA);
        tracker.setScreenName(contents[0]);
        tracker.send(new HitBuilders.EventBuilder().setCategory(contents[1])
                .setAction(contents[2]).setLabel(contents[3]).build());
    }

    /**
     * Only contents[0], the screen name, is read; an empty array throws.
     */
    public static void setScreenTracking(Context context,String[] contents){
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        Tracker tracker = analytics.newTracker(GK_APP_GA);
        tracker.setScreenName(contents[0]);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Schedules MyCustomReceiver at today's 04:00 local time and then every 4 hours (4*60*60*1000
     * = 14,400,000 ms), inexactly. Called after 04:00, the first trigger time is already past, so
     * AlarmManager delivers it soon after. The fixed request code 12345 with FLAG_UPDATE_CURRENT
     * means calling again replaces the earlier alarm instead of adding another.
     */
    public static void startAt4(Context context) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        /* Set the alarm to start at 4.00 AM */
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 4);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 00);
        System.out.println("calendar time : " + calendar.get(Calendar.HOUR_OF_DAY) + " :\n " + calendar.get(Calendar.MINUTE) + "\n : " + calendar.get(Calendar.AM_PM));

        Intent alarmIntent = new Intent(context, MyCustomReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12345, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The trigger time is wall-clock time, so an RTC alarm type is needed
        manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 4*60*60*1000, pendingIntent);
        System.out.println("DG DG DG");
    }


    /**
     * Runs once per install, guarded by the versionupdate flag in mylogin_Prefs. The first call
     * wipes MoodleApplication.db and resets the login fields to guest defaults; later calls do
     * nothing. commit() writes synchronously, so the flag is stored before the method returns.
     */
    public static void clearData(Context ctx) {
        SharedPreferences customSharedPreference = ctx
                .getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = customSharedPreference.edit();

        if (!customSharedPreference.getBoolean("versionupdate", false)) {
            MoodleApplication.db.deleteData();
            editor.putBoolean("versionupdate", true);
            editor.putBoolean("login_status", false);
            editor.putString("displayname", "Guest");
            editor.putString("language", "english");
            editor.putString("shared60", "");
            editor.putString("fb_thumbnail", " ");
            editor.commit();
        }
    }


}
