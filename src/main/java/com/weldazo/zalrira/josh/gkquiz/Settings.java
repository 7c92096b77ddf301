/*
 * This settings screen offers two toggles, for push notifications and notification sound, stored
 * as "on"/"off" strings in "mNotificationPrefs", plus a set of text links. onCreate restores the
 * toggles from preferences, records analytics events, takes database handles from
 * MoodleApplication and wires the listeners. Most links go through the one onClick, which compares
 * the clicked view with each field. Turning push off needs a connection: it unregisters in a
 * background task and saves the preference only when that task finishes. Sign-out clears two
 * databases, resets the login preferences to a guest and restarts the welcome screen in a new
 * task.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.comscore.analytics.comScore;
import com.google.android.gcm.GCMRegistrar;
import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DBOther;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.gcm.ServerUtilities;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.MyToast;
import com.weldazo.zalrira.josh.util.UpdateCategoryTask;

public class Settings extends Activity implements OnClickListener {
	/**
	 * Two separate files: "mylogin_Prefs" holds login, uuid and language; "mNotificationPrefs"
	 * holds the push and sound switches.
	 */
	SharedPreferences customSharedPreference, mNotificationPrefs;
	/**
	 * push and notification_sound hold "on" or "off". The save methods write these fields, so a
	 * field must be set before its save method is called.
	 */
	String uuid, push, notification_sound;
	/**
	 * Shared with UnRegisterGCMFromServer, which shows the dialog in onPreExecute and cancels it
	 * in onPostExecute.
	 */
	private ProgressDialog progressDialog;
	DBOffilneQuiz dbOfflineData;
	DatabaseQuiz dbOffline;
	DBOther dbother;

	ToggleButton button, button2;
	TextView goto_profile, sign_out, terms_and_conditions, about,
			update_offlione_categories, email_us, privacy, disclaimer,
			share_this_app, rate_app, help;
	ImageView josh_logo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView. The returned flag decides
		// whether the custom title layout is applied afterwards.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Context.MODE_PRIVATE);
		setContentView(R.layout.settings);
		// set title
		if (customTitleSupported)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);

		mNotificationPrefs = getSharedPreferences("mNotificationPrefs",
				Context.MODE_PRIVATE);
		// With nothing saved yet, push counts as on and sound as off.
		push = mNotificationPrefs.getString("push", "on");
		notification_sound = mNotificationPrefs.getString("notification_sound",
				"off");

		button = (ToggleButton) findViewById(R.id.togglebutton);
		button2 = (ToggleButton) findViewById(R.id.togglebutton2);

		// This event records the stored push state each time the screen is created, not a change
		// made by the user.
		if (push.equals("on")) {
			button.setChecked(true);
			CommonUtils
					.setEventTracking(this,
							new String[] { "Settings", "Notification",
									"On_Setting", "On_Setting" });
		} else {
			button.setChecked(false);
			CommonUtils
					.setEventTracking(this,
							new String[] { "Settings", "Notification",
									"Off_Setting", "Off_Setting" });
		}
		// The comparison ignores case, so "OFF" also counts as off; any other value, including
		// "on", checks the sound toggle.
		if (notification_sound.equalsIgnoreCase("off")) {
			button2.setChecked(false);

		} else {
			button2.setChecked(true);
		}

		CommonUtils.sendViewGAAndComS(Settings.this, "Settings");
		// Defaults to a single space when absent; it is passed to UpdateCategoryTask.
		uuid = customSharedPreference.getString("uuid", " ");

		// Application-wide database instances; sign-out calls deleteData on two of them.
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.dbOfflineData;
		dbother = MoodleApplication.dbother;

		// language
		TextView profile = (TextView) findViewById(R.id.profile);
		TextView help_txt = (TextView) findViewById(R.id.help_txt);
		TextView home = (TextView) findViewById(R.id.home);
		TextView settings = (TextView) findViewById(R.id.settings);

		// Only the exact value "hindi" swaps in the localized labels; every other value keeps the
		// layout's text.
		if (customSharedPreference.getString("language", "english").equals("hindi")) {

			settings.setText(R.string.settings_h);
			help_txt.setText(R.string.help_h);
			home.setText(R.string.more_h);
			profile.setText(R.string.profile_h);
		}

		profile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Settings.this, UserInfo.class);
				startActivity(i);

			}
		});
		// Opens a mail chooser with an empty "Feedback:" body. A missing mail app is caught and
		// ignored, so the tap then does nothing.
		help_txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String[] TO = { "feedback@quizapp.example" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						"GK Quiz ver 3.7: Issue Reported by user.");

				String detail = "Feedback: \n\n";
				emailIntent.putExtra(Intent.EXTRA_TEXT, detail);

				try {
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
				} catch (ActivityNotFoundException nfe) {
				}

			}
		});

		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				CommonUtils
						.setEventTracking(Settings.this, new String[] {
								"Settings", "Footer", "Home", "Foot_home" });
				Intent i = new Intent(Settings.this, Home.class);
				// CLEAR_TOP brings an existing Home back to the front and finishes any activities
				// above it.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);

			}
		});

		disclaimer = (TextView) findViewById(R.id.disclaimer);
		disclaimer.setOnClickListener(this);

		rate_app = (TextView) findViewById(R.id.rate_app);
		rate_app.setOnClickListener(this);

		email_us = (TextView) findViewById(R.id.email_us);
		email_us.setOnClickListener(this);

		privacy = (TextView) findViewById(R.id.privacy);
		privacy.setOnClickListener(this);

		update_offlione_categories = (TextView) findViewById(R.id.update_offline_question);
		update_offlione_categories.setOnClickListener(this);

		about = (TextView) findViewById(R.id.about);
		about.setOnClickListener(this);

		goto_profile = (TextView) findViewById(R.id.goto_profile);
		goto_profile.setOnClickListener(this);

		sign_out = (TextView) findViewById(R.id.signout);
		sign_out.setOnClickListener(this);

		share_this_app = (TextView) findViewById(R.id.share_this_app);
		share_this_app.setOnClickListener(this);

		terms_and_conditions = (TextView) findViewById(R.id.terms_n_conditions);
		terms_and_conditions.setOnClickListener(this);

		josh_logo = (ImageView) findViewById(R.id.josh_logo_title);
		josh_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Settings.this, Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {

		// These are separate ifs, not else-ifs, but each view equals at most one field, so a click
		// runs at most one branch.
		if (v == disclaimer) {
			Intent i = new Intent(Settings.this, LoadHtml.class);
			i.putExtra("top_cat", "Disclaimer");
			startActivity(i);
		}
		if (v == email_us) {

			CommonUtils.setEventTracking(Settings.this, new String[] {
					"Settings", "Footer", "Help", "Foot_help" });
			String[] TO = { "feedback@quizapp.example" };
			Intent emailIntent = new Intent(Intent.ACTION_SEND);

			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.setType("text/html");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"GK Quiz ver 3.7: Issue Reported by user.");

			String detail = "\n" + "Feedback: " + "\n";

			emailIntent.putExtra(Intent.EXTRA_TEXT, detail);

			try {
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (android.content.ActivityNotFoundException nfe) {

			}

		}

		if (v == privacy) {
			Intent i = new Intent(Settings.this, LoadHtml.class);
			i.putExtra("top_cat", "Privacy Policy");
			startActivity(i);
		}

		if (v == about) {

			Intent i = new Intent(Settings.this, About.class);
			startActivity(i);
		}

		if (v == update_offlione_categories) {

			try {
				// The update runs only when a connection exists. The first array element is one
				// string that contains a comma, not two categories. Any exception here is printed
				// and dropped.
				if (WaitForInternetCallback.checkConnection(Settings.this)) {
					new UpdateCategoryTask(Settings.this, dbOfflineData, uuid,
							customSharedPreference)
							.execute(new String[] {
									"General Knowledge,current-affairs",
									"Economy", "polity", "Cricket",
									"entertainment", "business",
									"science-and-technology", "sports",
									"geography-and-places", "history",
									"society-and-culture" });
				} else {
					Toast.makeText(Settings.this,
							"No Internet Connection! Try Again.",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (v == terms_and_conditions) {
			Intent i = new Intent(Settings.this, LoadHtml.class);
			i.putExtra("top_cat", "Terms and Conditions");
			startActivity(i);
		}
		if (v == rate_app) {
			// Tries the store's market: scheme first. If no app handles it, the same intent is
			// retried with the https store page; a failure on that second start is not caught.
			Intent myWebLink = new Intent(android.content.Intent.ACTION_VIEW);
			try {
				myWebLink
						.setData(Uri
								.parse("market://details?id=com.weldazo.zalrira.josh.gkquiz"));
				startActivity(myWebLink);
			} catch (ActivityNotFoundException anf) {
				// no store app installed, open the store page in a browser
				myWebLink
						.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz"));
				startActivity(myWebLink);
			}
		}
		if (v == goto_profile) {
			CommonUtils
					.setEventTracking(Settings.this, new String[] {
							"Settings", "Footer", "Profile ", "Foot_prfl" });
			Intent i = new Intent(Settings.this, UserInfo.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
		}

		if (v == sign_out) {
			// The data is cleared, then the guest state is committed synchronously, before the
			// welcome screen starts, so that screen reads the reset values. NEW_TASK with
			// CLEAR_TASK empties the back stack, and finish ends this screen as well.
			dbOffline.deleteData();
			dbother.deleteData();

			SharedPreferences saveLoginInfo = getSharedPreferences(
					"mylogin_Prefs", Context.MODE_PRIVATE);
			Editor editingLoginInfo = saveLoginInfo.edit();
			// reset the stored login state to a guest user
			editingLoginInfo.putBoolean("login_status", false);
			editingLoginInfo.putString("displayname", "Guest");
			// Language goes back to English, so the next screens show English labels.
			editingLoginInfo.putString("language", "english");
			editingLoginInfo.putString("shared60", "");
			editingLoginInfo.putString("fb_thumbnail", " ");
			editingLoginInfo.commit();

			Intent ii = new Intent(Settings.this, NewsWelcomeActivity.class);
			ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(ii);
			finish();
		}
		if (v == share_this_app) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"\n\n"
									+ "Click the following link to download GK Champion App"
									+ "\n\n"
									+ "https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
			startActivity(Intent.createChooser(sharingIntent, "Share this app"));

		}

	}

	/**
	 * Reopens the preferences and commits synchronously, writing the current notification_sound
	 * field.
	 */
	private void saveSoundPreferences() {

		SharedPreferences mNotificationPrefs = getSharedPreferences(
				"mNotificationPrefs", Context.MODE_PRIVATE);
		Editor editor = mNotificationPrefs.edit();
		editor.putString("notification_sound", notification_sound);
		editor.commit();
	}

	/**
	 * Writes the current push field; it is called directly when push is turned on and from
	 * onPostExecute when it is turned off.
	 */
	private void savePushPreferences() {

		SharedPreferences mNotificationPrefs = getSharedPreferences(
				"mNotificationPrefs", Context.MODE_PRIVATE);
		Editor editor = mNotificationPrefs.edit();
		editor.putString("push", push);
		editor.commit();
	}

	/**
	 * The toggle has already flipped when this runs. Without a connection it is flipped back and
	 * nothing is saved. Turning on saves "on" at once. Turning off starts the unregister task,
	 * which saves only after it completes. Exceptions are ignored.
	 */
	public void onToggleClicked(View view) {
		boolean on = button.isChecked();
		try {
			// Check for Internet Connection
			if (WaitForInternetCallback.checkConnection(Settings.this)) {

				if (on) {
					push = "on";
					savePushPreferences();
				} else {
					push = "off";
					// push is set before the task starts, so the save in onPostExecute writes
					// "off".
					new UnRegisterGCMFromServer().execute(null, null, null);
				}
			} else {
				// Restores the state before the tap: a tap that turned it on (on is true) is set
				// back to unchecked.
				button.setChecked(on ? false : true);
				MyToast.getToast(Settings.this, "No Internet Connection.Try Later!");
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Sound needs no connection and is saved at once.
	 */
	public void onToggleSoundClicked(View view) {
		boolean on = button2.isChecked();
		// Check for sound
		if (on) {
			notification_sound = "on";
		} else {
			notification_sound = "off";
		}
		saveSoundPreferences();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Notify comScore that the user has returned
		comScore.onEnterForeground();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Notify comScore that the user is leaving the current UI context
		comScore.onExitForeground();
	}

	class UnRegisterGCMFromServer extends AsyncTask<Object, Object, Object> {
		/**
		 * Read when the task object is created on the UI thread, before doInBackground unregisters
		 * the device.
		 */
		String regId = GCMRegistrar.getRegistrationId(Settings.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(Settings.this, "Please wait...",
					"Please wait...", true);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressDialog.cancel();
			savePushPreferences();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// The device is removed from the app server first, using the id captured above, then
			// unregistered locally.
			ServerUtilities.unregister(Settings.this, regId);
			GCMRegistrar.unregister(Settings.this);
			return null;
		}

	}
}
