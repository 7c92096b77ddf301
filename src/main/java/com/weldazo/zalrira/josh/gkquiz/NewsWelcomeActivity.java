/*
 * Shows an animated splash screen, resets stored preferences on first run, records a new random
 * id, schedules a repeating notification alarm, and then moves to InitiateAdsActivity. When the
 * category table is empty, or dbmenu.checkFor24Hrs() is true, and a connection exists, it runs
 * GetCategoryListTask to load categories in the background, with a 7000 ms handler message as a
 * fallback. The static flag is shared by the handler and the task so that whichever finishes first
 * navigates and the other does nothing. Otherwise a timed thread or an immediate start leaves the
 * splash.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.parser.JsonParser;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.LoadAds;

import java.util.UUID;

public class NewsWelcomeActivity extends Activity {

	AnimationDrawable loadAnimation;
	SharedPreferences customSharedPreference;
	DbQuizCategory dbmenu;
	static int flag = 0; // set to 1 once the next activity has been started
	/**
	 * Fallback path: runs when the 7000 ms message is delivered, and does nothing if the task has
	 * already set flag to 1.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (flag != 1) {

				flag = 1;
				new GetCategoryListTask().cancel(true);
				startActivity(new Intent(NewsWelcomeActivity.this,
						InitiateAdsActivity.class));
				finish();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset because the static value outlives the activity; a 1 left from an earlier launch
		// would make both the handler and the task skip navigation.
		flag = 0;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome_screen);
		customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Activity.MODE_PRIVATE);
		// A missing key reads as 1, so a fresh install takes the reset branch once.
		int new_update = customSharedPreference.getInt("new_update", 1);
		if (new_update == 1) {
			SharedPreferences.Editor editor_first = customSharedPreference
					.edit();
			// Wipes every key in mylogin_Prefs, then writes new_update as 0 so this branch is
			// skipped on later launches.
			editor_first.clear();
			editor_first.apply();
			editor_first.putInt("new_update", 0);
			editor_first.commit();
			SharedPreferences customSharedPreference = getSharedPreferences("myCustomSharedPrefs",
					Activity.MODE_PRIVATE);
			customSharedPreference.edit().clear().apply();
		}
		ImageView load = (ImageView) findViewById(R.id.img);
		load.setBackgroundResource(R.drawable.animload);

		ImageView splash = (ImageView) findViewById(R.id.splash);
		splash.setBackgroundResource(R.drawable.welcome_screen);

		// A new id is generated and saved on every launch, replacing the previous one.
		UUID uuid = UUID.randomUUID();
		String randomUUIDString = uuid.toString();
		savePreferences(randomUUIDString);

		loadAnimation = (AnimationDrawable) load.getBackground();
		loadAnimation.start();
		dbmenu = MoodleApplication.db_quiz_cat;
		LoadAds.firstentryAdBoolFlag = true;
        Intent notificationIntent = new Intent(getApplicationContext(), ShowNotification.class);
        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        CommonUtils.clearData(NewsWelcomeActivity.this);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 1000*60*60*120 is 432,000,000 ms, which fits in an int, so the first alarm is 120 hours
        // from now. The same request code with FLAG_UPDATE_CURRENT means rescheduling on each
        // launch replaces the earlier alarm rather than adding another.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+1000*60*60*120, 1000*60*60*120 , contentIntent); // every 120 hours (5 days)
		if (dbmenu.getCount() > 0) {
			System.out.println("aya");
			if (dbmenu.checkFor24Hrs()) {
				try {
					// When the connectivity check reports offline, update_alert in mylogin_Prefs
					// is set to on.
					if (!WaitForInternetCallback.checkConnection(this)) {
						SharedPreferences customSharedPreference = getSharedPreferences(
								"mylogin_Prefs", Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = customSharedPreference
								.edit();
						editor.putString("update_alert", "on");
						editor.commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (WaitForInternetCallback.checkConnection(this)) {
						// Old rows are deleted before the task reloads them from the network.
						dbmenu.deleteRow();
						new GetCategoryListTask().execute(null, null, null);
						mHandler.sendMessageDelayed(new Message(), 7000);
					} else {
						startActivity(new Intent(NewsWelcomeActivity.this,
								InitiateAdsActivity.class));
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				callProgress(3000);
		} else {
			
			// An empty table always sets update_alert to on; categories are loaded only when a
			// connection exists.
			System.out.println("else aya");
			SharedPreferences customSharedPreference = getSharedPreferences("mylogin_Prefs",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = customSharedPreference.edit();
			editor.putString("update_alert", "on");
			editor.commit();
			try {
				if (WaitForInternetCallback.checkConnection(this)) {

					new GetCategoryListTask().execute(null, null, null);
					// fallback navigation if loading takes too long
					mHandler.sendMessageDelayed(new Message(), 7000);
				} else {
					startActivity(new Intent(NewsWelcomeActivity.this,
							InitiateAdsActivity.class));
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A fallback message still queued would navigate again from this finished splash.
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Waits t milliseconds on a background thread before navigating, or navigates at once when
	 * offline or when the connectivity check throws.
	 */
	void callProgress(int t) {

		try {
			boolean isConnected = WaitForInternetCallback
					.checkConnection(NewsWelcomeActivity.this);

			if (isConnected) {

				final int welcomeScreenDisplay = t;

				Thread welcomeThread = new Thread() {

					int wait = 0;

					@Override
					public void run() {
						try {
							// Sleeps in 100 ms steps; with t = 3000 that is 30 steps.
							while (wait < welcomeScreenDisplay) {
								sleep(100);
								wait += 100;
							}
						} catch (Exception e) {
							// interrupted: move on right away
						} finally {

							// Placed in finally so an interrupted sleep still leaves the splash.
							startActivity(new Intent(NewsWelcomeActivity.this,
									InitiateAdsActivity.class));
							finish();

						}
					}
				};

				welcomeThread.start();

			} else {

				startActivity(new Intent(NewsWelcomeActivity.this,
						InitiateAdsActivity.class));
				finish();

			}

		} catch (SecurityException e) {

			startActivity(new Intent(NewsWelcomeActivity.this,
					InitiateAdsActivity.class));
			finish();

		} catch (Exception e) {

			startActivity(new Intent(NewsWelcomeActivity.this,
					InitiateAdsActivity.class));
			finish();

		}

	}


/**
 * Stores the id under uuid in mylogin_Prefs with a synchronous commit.
 */
private void savePreferences(String uuid1) {

		
		SharedPreferences customSharedPreference = getSharedPreferences(
				"mylogin_Prefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = customSharedPreference.edit();
		editor.putString("uuid", uuid1);
		editor.commit();

	}

private class GetCategoryListTask extends AsyncTask<Object, Object, Object> {
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The first of the task and the handler to see flag other than 1 claims navigation.
		if (flag != 1) {

			flag = 1;
			if (!customSharedPreference.getBoolean("login_status", false)) {
				
				startActivity(new Intent(NewsWelcomeActivity.this,
						InitiateAdsActivity.class));
			} else {
				startActivity(new Intent(NewsWelcomeActivity.this,
						InitiateAdsActivity.class));
			}

			finish();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		// Failures are only printed and null is returned, so onPostExecute still runs and
		// navigates.
		try {
			JsonParser.parse4Subcategory(
					NewsWelcomeActivity.this, Constant.GK_URL_FOR_JASON,
					dbmenu);
			
			Constant.fillUrls(NewsWelcomeActivity.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
}
