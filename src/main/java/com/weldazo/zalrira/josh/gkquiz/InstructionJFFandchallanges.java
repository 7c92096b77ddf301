/*
 * Gets a quiz ready to play: it reads the category, subcategory, subject and type from the
 * launching intent, and the stored preferences pick the layout, the texts and whether questions
 * come from the network or the offline database. Both sources fill the shared list field. The
 * click listener on startnow is replaced each time the state changes. Once questions exist, a tap
 * copies them into an intent for the play screen, saves the start time and finishes. After a
 * failure, a tap starts a new GetQuizTask. A 30-second CountDownTimer, started from each task's
 * onPreExecute, cancels the task in the task field, and iscancelled keeps a late result from being
 * applied.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DBOther;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.parser.Json;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.LoadAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Instruction screen shown before a Challenge, Just For Fun or regular quiz. It loads the question
 * list online through GetQuizTask, or offline from the local quiz database, then hands the list to
 * the play screen.
 */
public class InstructionJFFandchallanges extends Activity {

	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run on the UI thread. It is used only to stop the spinner 200 ms after a state change.
	 */
	Handler handler = new Handler();
	TextView startquiz, spin;
	/**
	 * Set by GetQuizTask.onCancelled so that a result arriving after cancellation does not update
	 * the screen. Every retry path clears it again.
	 */
	boolean iscancelled = false;
	/**
	 * language is set in onCreate to "english" or "hindi". The other strings come from intent
	 * extras and are read before initWidget and any fetch run.
	 */
	String cat = "", subcat = "", subject = "", language;
	/**
	 * Written by doInBackground on a worker thread and read on the UI thread by onPostExecute and
	 * the start listeners. It is only ever reassigned, never changed in place.
	 */
	List<ItemModel> list = null;
	/**
	 * Holds the timer of the latest fetch. onPostExecute cancels it, so it cannot fire after the
	 * result is in.
	 */
	private CountDownTimer count_30_sec_timer;
	SharedPreferences customSharedPreference;
	TextView internet_text;
	LinearLayout startnow;
	String type = "";
	TextView instruction_txt;
	String cat_id = "";
	DatabaseQuiz dbOffline;
	DBOffilneQuiz dbOfflineData;
	DBOther db_other;
	int language_id;
	LinearLayout ads;
	/**
	 * The most recently started GetQuizTask, set in its onPreExecute. It is the only task the
	 * timer can cancel.
	 */
	GetQuizTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws. Its result
		// decides whether the custom title layout is installed further down.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences(
				"mylogin_Prefs", Activity.MODE_PRIVATE);
		// Any stored value other than "english" selects the Hindi layout and language_id 1. A
		// missing preference counts as English.
		if (customSharedPreference.getString("language", "english").equals("english")) {
			language = "english";
			language_id = 0;
			setContentView(R.layout.instruction);
		} else {
			language = "hindi";
			language_id = 1;
			setContentView(R.layout.instruction_hindi);
		}
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}
		cat = getIntent().getStringExtra("cat");
		cat_id = getIntent().getStringExtra("catid");
		subcat = getIntent().getStringExtra("subcat");
		subject = getIntent().getStringExtra("subject");
		type = getIntent().getStringExtra("type");

		// Must run before getDataOnlineOrOffline, because that method uses the startquiz, startnow
		// and spin fields that initWidget looks up.
		initWidget();

		getDataOnlineOrOffline();
	}

	/**
	 * Takes the database handles from static fields of MoodleApplication and resets list to an
	 * empty list. In online mode it only starts a GetQuizTask, and the rest happens in
	 * onPostExecute. In offline mode it reads the rows at once on the UI thread and wires the
	 * start button itself.
	 */
	void getDataOnlineOrOffline() {
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.dbOfflineData;
		db_other = MoodleApplication.dbother;
		list = new ArrayList<ItemModel>();
		// A missing "online" preference counts as online.
		if (customSharedPreference.getString("online", "yes").equals("yes")) {
			new GetQuizTask().execute(null, null, null);
		} else {
			// An empty category and "General Knowledge" both load the General Knowledge rows. Any
			// other category is looked up by its name, not by cat_id.
			if (!cat.equals("")
					&& !cat.equals("General Knowledge")) {
				list = dbOfflineData.retriveAllWithLimit(cat, language);
			} else {
				list = dbOfflineData.retriveAllWithLimit(
						"General Knowledge", language);
			}
			// The button is enabled even when list is empty. The empty case is caught at click
			// time, where a toast appears and the screen stays open.
			startquiz.setEnabled(true);
			if (customSharedPreference.getString("language", "english").equals("english")) {
				startquiz.setText("Start Now !");
			} else {
				startquiz.setText("अब प्रारम्भ करें !");
			}

			startnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (list.size() > 0) {
						// The copy is needed because putParcelableArrayListExtra takes an
						// ArrayList, while the field is declared as a List.
						ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
						for (int i = 0; i < list.size(); i++) {
							quizItems.add(list.get(i));
						}
						Intent i;
						// "challange" and "fun" both open PlayChallangeAndFun and set a played
						// flag for cat_id in DBOther. Any other type opens QuizActivity and sets
						// no flag.
						if (type.equals("challange")) {
							i = new Intent(InstructionJFFandchallanges.this,
									PlayChallangeAndFun.class);
							db_other.updateIsplayedInChallenge(
									cat_id, "English");
						} else if (type.equals("fun")) {
							i = new Intent(InstructionJFFandchallanges.this,
									PlayChallangeAndFun.class);
							db_other.updateIsplayedInJustForFun(
									cat_id, "English");
						} else {
							i = new Intent(InstructionJFFandchallanges.this,
									QuizActivity.class);
						}
						CommonUtils.totalPlayed++;
						// Stores the start time in whole seconds, for example 5,999 ms becomes 5.
						// commit writes synchronously, so the value is saved before startActivity
						// runs.
						customSharedPreference.edit()
								.putLong("unix_start_time_stamp", (System.currentTimeMillis() / 1000)).commit();
						i.putParcelableArrayListExtra("list", quizItems);
						i.putExtra("cat", cat);
						i.putExtra("subcat", subcat);
						i.putExtra("subject", subject);
						i.putExtra("type", type);
						startActivity(i);
						// Finishing removes this screen, so Back from the play screen does not
						// return to it.
						finish();
					} else {
						Toast.makeText(
								InstructionJFFandchallanges.this,
								"No Offline Data available for this category",
								Toast.LENGTH_LONG).show();
					}
				}
			});

			// After 200 ms the spinner's text is swapped for the start icon and its animation is
			// stopped.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					spin.setText(R.string.start_quiz_icon);
					spin.clearAnimation();
				}
			}, 200);
		}
	}

	void initWidget() {
		startnow = (LinearLayout) findViewById(R.id.startnow);
		startquiz = (TextView) findViewById(R.id.start);
		spin = (TextView) findViewById(R.id.spin);

		ads = (LinearLayout)findViewById(R.id.ads);
		LoadAds.getAdmobAds(this,ads);

		// The spinner starts rotating at once and keeps going until one of the delayed runnables
		// clears its animation.
		CommonUtils.startRotate(this, true, CommonUtils.AnimationSpeed.SLOW, spin, -1);
		instruction_txt = (TextView) findViewById(R.id.inst);
		if (customSharedPreference.getString("language", "english").equals("english")) {
			instruction_txt.setText("1. You have 2 minutes for this quiz.\n2. You can skip the questions.\n"
					+ "3.\tAverage score for users will be calculated.");
		} else {
			instruction_txt.setText("1. \u092a\u094d\u0930\u0924\u094d\u092f\u0947\u0915 \u0915\u094d\u0935\u093f\u091c  \u0915\u0947 \u0932\u093f\u090f \u0928\u093f\u0930\u094d\u0927\u093e\u0930\u093f\u0924 \u0938\u092e\u092f 2 \u092e\u093f\u0928\u091f \u0939\u0948.\n" +
					"2. \u0906\u092a \u0938\u0935\u093e\u0932 \u091b\u094b\u0921\u093c \u0938\u0915\u0924\u0947 \u0939\u0948\u0902.\n" +
					"3. \u0909\u092a\u092f\u094b\u0917\u0915\u0930\u094d\u0924\u093e \u0915\u0947 \u0914\u0938\u0924 \u0905\u0902\u0915\u094b\u0902 \u0915\u0940 \u0917\u093e\u0923\u0928\u093e \u0915\u0940 \u091c\u093e\u090f\u0917\u0940.");
		}

		internet_text = (TextView) findViewById(R.id.internet_text);
		// The offline notice appears only when the preference is exactly "no". The default, "yes",
		// leaves the text as the layout set it.
		if (customSharedPreference.getString("online", "yes").equals("no")) {
			if (customSharedPreference.getString("language", "english").equals("english")) {
				internet_text.setText("You are playing in offline mode");
			} else {
				internet_text.setText("\u0906\u092a \u0911\u092b\u093c\u0932\u093e\u0907\u0928 \u092e\u094b\u0921 \u092e\u0947\u0902 \u0916\u0947\u0932 \u0930\u0939\u0947 \u0939\u0948\u0902");
			}
		}

		/**
		 * Bottom Action Bar handling
		 */
		TextView profile = (TextView)findViewById(R.id.profile);
		// Each footer button sends a tracking event through CommonUtils.setEventTracking and then
		// opens its screen, leaving this activity on the back stack.
		profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(
						InstructionJFFandchallanges.this,
						new String[] { "Footer", "Footer", "Profile ",
								"Foot_prfl" });
				Intent i = new Intent(InstructionJFFandchallanges.this,
						UserInfo.class);
				startActivity(i);
			}
		});

		TextView settings = (TextView)findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(
						InstructionJFFandchallanges.this,
						new String[] { "Footer", "Footer", "Settings ",
								"Foot_sett" });
				Intent i = new Intent(InstructionJFFandchallanges.this,
						Settings.class);
				startActivity(i);
			}
		});
		TextView help = (TextView)findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(
						InstructionJFFandchallanges.this, new String[] {
								"Footer", "Footer", "Help", "Foot_help" });
				String[] TO = { "support@mail.example" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"GK Quiz ver 3.7: Issue Reported by user.");
				String detail = "\nFeedback: \n";

				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, detail);

				// An ActivityNotFoundException is swallowed, so the tap then does nothing visible.
				try {
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));

				} catch (ActivityNotFoundException ex) {
				}
			}
		});

		TextView home = (TextView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(
						InstructionJFFandchallanges.this,
						new String[] { "Footer", "Footer", "Home ",
								"Foot_home" });
				Intent i = new Intent(InstructionJFFandchallanges.this,
						Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // instead of not
				// creating an
				// new instance
				// of home, just
				// restart
				// the last state of last instance
				startActivity(i);
			}
		});
		handleTitleBar();
	}

	/**
	 * Finds these views by id and swaps the logo views for the back button, icon and label. Only
	 * the type "challange" gets the Challenge label and icon. Every other type, including those
	 * that open QuizActivity, shows Just For Fun.
	 */
	void handleTitleBar() {
		final ImageView logo = (ImageView) findViewById(R.id.josh_logo_title);
		final ImageView cat_text = (ImageView) findViewById(R.id.top_bar_quiz_txt_title);
		final ImageView icon = (ImageView) findViewById(R.id.icon_tit);
		final TextViewPlus back = (TextViewPlus) findViewById(R.id.back_title);
		final TextView cat_txt = (TextView) findViewById(R.id.cat_title);
		logo.setVisibility(View.GONE);
		cat_text.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		cat_txt.setVisibility(View.VISIBLE);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(
						InstructionJFFandchallanges.this, new String[] {
								"Play_Screen", "Play_Screen", "Back", "Back" });
				// Back only finishes this screen. A fetch that is still running is left to
				// complete.
				finish();

			}
		});

		if (type.equals("challange")) {
			cat_txt.setText("Challenge");
			icon.setBackgroundResource(R.drawable.challenges);
		} else {
			cat_txt.setText("Just For Fun");
			icon.setBackgroundResource(R.drawable.just_for_fun);
		}
	}

	/**
	 * A full-screen translucent dialog with two choices. Retry restarts the spinner and starts a
	 * new fetch, and No closes the whole screen. Any exception while building or showing the
	 * dialog is ignored, so the user may see no dialog at all.
	 */
	void showUnableDialogue() {
		try {
			final Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.unable_to_load_dailogue);
			TextView retry = (TextView) dialog.findViewById(R.id.retry);
			TextView no = (TextView) dialog.findViewById(R.id.no);

			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					spin.setText(getResources().getString(R.string.spin));
					dialog.dismiss();
					CommonUtils.startRotate(InstructionJFFandchallanges.this,
							true, CommonUtils.AnimationSpeed.SLOW, spin, -1);
					if (customSharedPreference.getString("language", "english").equals(
									"english")) {
						startquiz.setText("Fetching Quiz...");
					} else {
						startquiz.setText("प्रश्नोत्तरी आ रही है...");
					}
					new GetQuizTask().execute(null, null, null);
					// Clearing the flag after execute is still in time. The new task's
					// onPostExecute is posted to this same UI thread, so it cannot run before this
					// handler returns.
					iscancelled = false;
				}
			});
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
			// Because the dialog is cancelable, Back dismisses it without retrying or finishing.
			// The start button's retry listener stays as the way to try again.
			dialog.setCancelable(true);
		} catch (Exception e) {
		}

	}

	/**
	 * Works like showUnableDialogue but uses the no-internet layout and overrides its message and
	 * retry label. Its retry blanks the spinner text instead of setting the spin string.
	 */
	void showNoInternetDialogue() {
		try {
			final Dialog dialog = new Dialog(this,
					android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.no_internet);
			TextView retry = (TextView) dialog.findViewById(R.id.retry);
			TextView no = (TextView) dialog.findViewById(R.id.no);

			final TextView dialog_text = (TextView) dialog
					.findViewById(R.id.dialog_text);
			dialog_text.setText("No network found, do you want to try again?");

			retry.setText("yes");
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					spin.setText("");
					dialog.dismiss();
					CommonUtils.startRotate(InstructionJFFandchallanges.this,
							true, CommonUtils.AnimationSpeed.SLOW, spin, -1);
					if (customSharedPreference.getString("language", "english").equals(
									"english")) {
						startquiz.setText("Fetching Quiz...");
					} else {
						startquiz.setText( "प्रश्नोत्तरी आ रही है...");
					}
					new GetQuizTask().execute(null, null, null);
					iscancelled = false;
				}
			});
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			dialog.show();
			dialog.setCancelable(true);
		} catch (Exception e) {
		}

	}

	/* Check for the connection */
	boolean chkConnection() {
		// Any exception from the connectivity check is logged and counts as no connection.
		boolean isConnected = false;
		try {
			isConnected = WaitForInternetCallback
					.checkConnection(InstructionJFFandchallanges.this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;
	}

	/**
	 * Fetches the question list for cat_id. The result is reported through err: 0 means fetched
	 * (the list may still be empty), 1 means no connection, 2 means fetching or parsing threw.
	 */
	public class GetQuizTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Set on the worker thread and read in onPostExecute. AsyncTask makes the writes in
		 * doInBackground visible there. It stays 0 unless the connection check fails (1) or an
		 * Exception is thrown (2).
		 */
		int err = 0;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			iscancelled = true;
			startquiz.setEnabled(true);
			if (customSharedPreference.getString("language", "english").equals("english")) {
				startquiz.setText("Retry !");
			} else {
				startquiz.setText("पुन: प्रयास करें !");
			}
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					spin.setText(R.string.start_quiz_icon);
					spin.clearAnimation();
				}
			}, 200);
			startnow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is cleared before the new task starts. Otherwise that task's
					// onPostExecute would find it still set and skip every update.
					iscancelled = false;
					spin.setText(getResources().getString(R.string.spin));
					CommonUtils.startRotate(InstructionJFFandchallanges.this,
							true, CommonUtils.AnimationSpeed.SLOW, spin, -1);
					if (customSharedPreference.getString("language", "english").equals(
									"english")) {
						startquiz.setText("Fetching Quiz...");
					} else {
						startquiz.setText("प्रश्नोत्तरी आ रही है...");
					}

					new GetQuizTask().execute(null, null, null);
				}
			});
		}

		@Override
		protected void onPostExecute(Object ResultNew) {
			super.onPostExecute(ResultNew);
			// A run whose result comes in after a cancel changes nothing on screen.
			if (!iscancelled) {
				CommonUtils.sendViewGAAndComS(InstructionJFFandchallanges.this,
						"Quiz");
				// Without this, a retry within 30 seconds would leave this run's timer running.
				// When it fired, task would point at the newer fetch, and the timer would cancel
				// that one.
				if (count_30_sec_timer != null) {
					count_30_sec_timer.cancel();
				}
				// On a connection failure the start button is disabled, so the dialog's retry is
				// the only way to fetch again.
				if (err == 1) {
					showNoInternetDialogue();
					startquiz.setEnabled(false);
					startquiz.setText("No internet !");
				} else if (err != 2) {
					// A fetch with err 0 that returns no questions is handled like an error. The
					// user gets Retry, the unable dialog and a retry listener.
					if (list.size() > 0) {
						startquiz.setEnabled(true);
						if (customSharedPreference.getString("language", "english").equals("english")) {
							startquiz.setText("Start Now !");
						} else {
							startquiz.setText("अब प्रारम्भ करें !");
						}
						startnow.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
								for (int i = 0; i < list.size(); i++) {
									quizItems.add(list.get(i));
								}
								Intent i;
								if (type.equals("challange")) {
									i = new Intent(
											InstructionJFFandchallanges.this,
											PlayChallangeAndFun.class);
									// The played flag here is set with the language extra from the
									// intent, not the stored language preference.
									db_other.updateIsplayedInChallenge(
											cat_id,
											getIntent()
													.getStringExtra("language"));
								} else if (type.equals("fun")) {
									i = new Intent(
											InstructionJFFandchallanges.this,
											PlayChallangeAndFun.class);
									db_other.updateIsplayedInJustForFun(
											cat_id,
											getIntent()
													.getStringExtra("language"));
								} else {
									i = new Intent(
											InstructionJFFandchallanges.this,
											QuizActivity.class);
								}
								CommonUtils.totalPlayed++;
								customSharedPreference.edit()
										.putLong("unix_start_time_stamp", (System.currentTimeMillis() / 1000))
										.commit();
								i.putParcelableArrayListExtra("list", quizItems);
								i.putExtra("cat", cat);
								i.putExtra("subcat", subcat);
								i.putExtra("subject", subject);
								i.putExtra("type", type);
								startActivity(i);
								finish();
							}
						});

						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								spin.setText(R.string.start_quiz_icon);
								spin.clearAnimation();
							}
						}, 200);
					} else {
						startquiz.setEnabled(true);
						if (customSharedPreference.getString("language", "english").equals("english")) {
							startquiz.setText("Retry !");
						} else {
							startquiz.setText("पुन: प्रयास करें !");
						}
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								spin.setText(R.string.start_quiz_icon);
								spin.clearAnimation();
							}
						}, 200);

						showUnableDialogue();

						startnow.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								spin.setText(getResources().getString(
										R.string.spin));
								CommonUtils.startRotate(
										InstructionJFFandchallanges.this, true,
										CommonUtils.AnimationSpeed.SLOW, spin, -1);
								if (customSharedPreference.getString("language", "english").equals("english")) {
									startquiz.setText("Fetching Quiz...");
								} else {
									startquiz.setText("प्रश्नोत्तरी आ रही है...");
								}
								new GetQuizTask().execute(null, null, null);
								iscancelled = false;
							}
						});
					}
				} else {

					startquiz.setEnabled(true);
					if (customSharedPreference.getString("language", "english").equals("english")) {
						startquiz.setText("Retry !");
					} else {
						startquiz.setText("पुन: प्रयास करें !");
					}
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							spin.setText(R.string.start_quiz_icon);
							spin.clearAnimation();
						}
					}, 200);

					showUnableDialogue();

					startnow.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							spin.setText(getResources()
									.getString(R.string.spin));
							CommonUtils.startRotate(
									InstructionJFFandchallanges.this, true,
									CommonUtils.AnimationSpeed.SLOW, spin, -1);
							if (customSharedPreference.getString("language", "english").equals("english")) {
								startquiz.setText("Fetching Quiz...");
							} else {
								startquiz.setText("प्रश्नोत्तरी आ रही है...");
							}
							new GetQuizTask().execute(null, null, null);
							iscancelled = false;
						}
					});

				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the timer starts, so onFinish always has a task to
			// cancel.
			task = this;
			// Each fetch starts its own 30-second limit. The field then points at the new timer.
			timer30Sec();
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Cancellation is checked only once. A cancel that comes later lets the fetch run on,
			// and AsyncTask then calls onCancelled instead of onPostExecute.
			boolean cancelled = this.isCancelled();
			try {
				if (!cancelled) {

					try {
						if (chkConnection()) {
							Log.d("cat ID", cat_id);
							Log.d("cat", cat);
							// The list is replaced from the worker thread, and onPostExecute reads
							// the new reference afterwards.
							list = Json.parseJFFandChallanges(cat_id);
						} else {
							err = 1;
						}
					} catch (Exception e) {
						// Any Exception from the check or the parse sets err to 2. A non-Exception
						// Throwable is caught by the outer handler with err still 0. list then
						// stays as the empty list made in getDataOnlineOrOffline, so onPostExecute
						// takes the empty-result branch.
						err = 2;
					}

				}
			} catch (Throwable t) {
			}
			return null;
		}
	}
	
	/**
	 * Ticks every 1000 ms over 30000 ms, but onTick does nothing. The only effect is the cancel in
	 * onFinish.
	 */
	void timer30Sec()
	{
		count_30_sec_timer = new CountDownTimer(30000, 1000) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				// cancel(true) may also interrupt the worker thread. If the task has already
				// finished, the call does nothing, though onPostExecute normally cancels this
				// timer first.
				task.cancel(true);
				
			}
		}.start();
	}
}
