/*
 * Shows the quiz instructions screen in English or Hindi, based on a stored preference, then loads
 * the questions and wires the start control to open the matching play screen. onCreate reads the
 * intent extras, initWidget builds the views and footer handlers, and getDataOnlineOrOffline then
 * loads the questions from the offline database at once or starts a GetQuizTask network fetch.
 * Each fetch runs against a 30-second CountDownTimer that cancels it. onPostExecute or onCancelled
 * then stops the spin animation and either binds start to launching the quiz, binds it to another
 * fetch, or opens a dialog. The fields list, iscancelled and task are shared between the task and
 * the click handlers.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.parser.Json;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.CommonUtils.AnimationSpeed;
import com.weldazo.zalrira.josh.util.LoadAds;

import java.util.ArrayList;
import java.util.List;

public class Instructions extends Activity {

	/**
	 * Set in onPreExecute to the task just started, so the 30-second timer always cancels the most
	 * recent fetch.
	 */
	GetQuizTask task;
	LinearLayout startnow, ads;
	Handler handler = new Handler();
	TextView startquiz, spin, instruction_txt, internet_text;
	String language;
	/**
	 * Set by onCancelled and cleared by every retry handler; while it is true, onPostExecute does
	 * nothing.
	 */
	boolean iscancelled = false;
	DatabaseQuiz dbOffline;
	DBOffilneQuiz dbOfflineData;
	/**
	 * Questions to play. getDataOnlineOrOffline starts it as an empty list, and the offline query,
	 * the notification list or the parsed JSON then replaces it.
	 */
	List<ItemModel> list = null;
	/**
	 * Filled only when the "noti" extra equals "noti", ignoring case.
	 */
	List<ItemModel> notilist = null;

	String cat = "", cat_id = "", subject = "", subcat = "", type = "",
			url = "", noti = "";

	/**
	 * 0 for English, 1 for any other stored language.
	 */
	int language_id;

	SharedPreferences customSharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and its result decides whether
		// the custom title layout is applied below.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Context.MODE_PRIVATE);
		// Only the exact stored value "english", or no stored value, picks the English layout; any
		// other value, such as "hindi", picks the Hindi one.
		if (customSharedPreference.getString("language", "english").equals(
				"english")) {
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

		// getStringExtra returns null for an absent extra, so these fields lose their empty-string
		// defaults when the intent omits a key.
		cat = getIntent().getStringExtra("cat");
		url = getIntent().getStringExtra("url");

		cat_id = getIntent().getStringExtra("catid");
		subcat = getIntent().getStringExtra("subcat");
		subject = getIntent().getStringExtra("subject");
		type = getIntent().getStringExtra("type");
		noti = getIntent().getStringExtra("noti");
		// A launch from a notification carries its questions as a parcelable list under "list".
		if (noti != null && noti.equalsIgnoreCase("noti")) {
			notilist = getIntent().getParcelableArrayListExtra("list");
			Log.d("notilist----", "" + notilist.size());
		}

		// initWidget has to run first, because getDataOnlineOrOffline uses startquiz, startnow and
		// spin, which it assigns.
		initWidget();
		getDataOnlineOrOffline();
	}

	/**
	 * Switches the custom title bar from the logo to a back control with the fixed caption
	 * "Quizzes".
	 */
	void handleTitleBar(){
		ImageView logo =(ImageView)findViewById(R.id.josh_logo_title);
		ImageView cat_text =(ImageView)findViewById(R.id.top_bar_quiz_txt_title);
		ImageView icon =(ImageView)findViewById(R.id.icon_tit);
		icon.setVisibility(View.VISIBLE);
		icon.setBackgroundResource(R.drawable.quizzes);
		TextViewPlus back=(TextViewPlus)findViewById(R.id.back_title);
		TextView cat_txt=(TextView)findViewById(R.id.cat_title);
		logo.setVisibility(View.GONE);
		cat_text.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		cat_txt.setVisibility(View.VISIBLE);
		cat_txt.setText("Quizzes");
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the back event before closing the screen.
				CommonUtils.setEventTracking(Instructions.this, new String[]{"Play_Screen_Back", "Play_Screen", "Back", "Back"});
				finish();
				
			}
		});
	}
	
	/**
	 * Chooses the question source from the "online" preference. Online it starts an asynchronous
	 * fetch; offline it fills list synchronously and enables start at once.
	 */
	void getDataOnlineOrOffline() {

		// Both handles come from static fields on the application class; only dbOfflineData is
		// queried here.
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.dbOfflineData;
		list = new ArrayList<ItemModel>();

		// Any stored value other than "yes" takes the offline path. An absent value counts as
		// "yes".
		if (customSharedPreference.getString("online", "yes").equals("yes")) {
			// hit the network for new data
			new GetQuizTask().execute(null, null, null);

		} else {

			// offline

			if (cat.equals("") || cat.equals("General Knowledge")) {
				// An empty category and "General Knowledge" both query the General Knowledge rows.
				list = dbOfflineData.retriveAllWithLimit(
						"General Knowledge", language);
			} else {
				list = dbOfflineData.retriveAllWithLimit(cat, language);
			}

			// The offline data is already loaded, so start can be enabled without waiting.
			startquiz.setEnabled(true);
			if (customSharedPreference.getString("language", "english").equals(
					"english"))
				startquiz.setText("Start Now !");
			else
				startquiz.setText("अब प्रारम्भ करें !");
			// Copies list into a new ArrayList, because putParcelableArrayListExtra needs an
			// ArrayList and list is declared as a List.
			startnow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// With no offline rows, a toast is shown and the screen stays open.
					if (list.size() > 0) {
						ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
						for (int i = 0; i < list.size(); i++) {
							quizItems.add(list.get(i));
						}
						Intent i;
						// "Challenges" and "Just For Fun" both open PlayChallangeAndFun, "gk_quiz"
						// opens QuizActivity, and any other type opens SubjectQuizActivity.
						if (type.equals("Challenges"))
							i = new Intent(Instructions.this,
									PlayChallangeAndFun.class);
						else if (type.equals("Just For Fun"))
							i = new Intent(Instructions.this,
									PlayChallangeAndFun.class);
						else if (type.equals("gk_quiz"))
							i = new Intent(Instructions.this, QuizActivity.class);
						else
							i = new Intent(Instructions.this,
									SubjectQuizActivity.class);

						// Shared static play counter, incremented on each launch.
						CommonUtils.totalPlayed++;
						i.putParcelableArrayListExtra("list", quizItems);
						i.putExtra("cat", cat);
						i.putExtra("subcat", subcat);
						i.putExtra("subject", subject);
						i.putExtra("type", type);
						startActivity(i);
						// Finishing keeps this screen from reappearing when the user goes back
						// from the quiz.
						finish();
					} else
						Toast.makeText(Instructions.this,
								"No Offline Data available for this category",
								Toast.LENGTH_LONG).show();
				}
			});
			
			// After 200 ms the spinner's text is swapped and its rotation stopped.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					spin.setText(R.string.start_quiz_icon);
					spin.clearAnimation();
				}
			}, 200);
		}
	}

	/**
	 * Looks up the views, loads ads, starts the spinner and sets the language- and type-specific
	 * texts and the footer handlers.
	 */
	void initWidget() {
		
		startnow=(LinearLayout)findViewById(R.id.startnow);
		startquiz = (TextView) findViewById(R.id.start);

		spin = (TextView) findViewById(R.id.spin);
		ads = (LinearLayout) findViewById(R.id.ads);
		LoadAds.getAdmobAds(this, ads);
		// The spinner keeps rotating until a later handler calls clearAnimation on it.
		CommonUtils.startRotate(this, true, AnimationSpeed.SLOW, spin, -1);

		instruction_txt = (TextView) findViewById(R.id.inst);
		
		if (customSharedPreference.getString("language", "english").equals(
				"english")) {
				// The "gk_quiz" type states 20 seconds per question; every other type states 60.
				// Both state 10 questions.
				if (type.equalsIgnoreCase("gk_quiz")) {
					instruction_txt
							.setText("1. Total of 10 Questions.\n2. Time Per Question is 20 seconds.\n3. You can skip the questions.\n4.\tAverage score for users will be calculated.");
				} else {
					instruction_txt
							.setText("1. Total of 10 Questions.\n2. Time Per Question is 60 seconds.\n3. You can skip the questions.\n4.\tAverage score for users will be calculated.");
				}
		} else {
		if(type.equalsIgnoreCase("gk_quiz")){
			instruction_txt
				.setText("1. कुल प्रश्न 10.\n2. प्रत्येक प्रश्न के लिए निर्धारित समय 20 सेकेण्ड है.\n3. आप सवाल छोड़ सकते हैं.\n4. उपयोगकर्ता के औसत अंकों की गाणना की जाएगी.");
		}else{
			instruction_txt
				.setText("1. कुल प्रश्न 10.\n2. प्रत्येक प्रश्न के लिए निर्धारित समय 60 सेकेण्ड है.\n3. आप सवाल छोड़ सकते हैं.\n4. उपयोगकर्ता के औसत अंकों की गाणना की जाएगी.");
		}
		}

		internet_text = (TextView) findViewById(R.id.internet_text);
		// Only the exact value "no" shows the offline label; any other value shows the online one.
		if (customSharedPreference.getString("online", "yes").equals("no")) {
			if (customSharedPreference.getString("language", "english").equals("english"))
				internet_text.setText("You are playing in offline mode");
			else
				internet_text.setText("आप ऑफ़लाइन मोड में खेल रहे हैं");
		} else {
			if (customSharedPreference.getString("language", "english").equals(
					"english"))
				internet_text.setText("You are playing in online mode");
			else
				internet_text.setText("आप ऑनलाइन मोड में खेल रहे हैं");

		}
		
		TextView profile=(TextView)findViewById(R.id.profile);
		// The footer handlers each log an event and then open their screen.
		profile.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Instructions.this, new String[]{"Footer", "Footer", "Profile ", "Foot_prfl"});
				Intent i = new Intent(Instructions.this, UserInfo.class);
				startActivity(i);
			
			}
		});

		TextView settings=(TextView)findViewById(R.id.settings);
		settings.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Instructions.this, new String[]{"Footer", "Footer", "Settings ", "Foot_sett"});
				Intent i = new Intent(Instructions.this, Settings.class);
				startActivity(i);
			
			}
		});
		
		TextView help=(TextView)findViewById(R.id.help);
		help.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Instructions.this, new String[]{"Footer", "Footer", "Help", "Foot_help"});
				String[] TO = { "support@quizapp.example" };
				// Builds an ACTION_SEND email with a fixed recipient and subject and a body that
				// holds only a feedback header.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GK Quiz ver 3.7: Issue Reported by user.");

				String detail = "\nFeedback: \n";
				emailIntent.putExtra(Intent.EXTRA_TEXT, detail);

				// An ActivityNotFoundException from starting the chooser is caught and ignored.
				try {
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));

				} catch (ActivityNotFoundException ex) {

				}
			}
		});
		
		TextView home=(TextView)findViewById(R.id.home);
		home.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Instructions.this, new String[]{"Footer", "Footer", "Home ", "Foot_home"});
				Intent i = new Intent(Instructions.this, Home.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, an existing Home in the back stack is brought
				// forward and the activities above it are finished.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		handleTitleBar();
		
		
		
	}

	/*****
	 * 
	 * show no internet dialogue
	 */
	void showNoInternetDialogue(String top, String text) {
		try {
			 final Dialog dialog = new Dialog(Instructions.this,
			 android.R.style.Theme_Translucent_NoTitleBar);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.setContentView(R.layout.no_internet);
			 TextView retry=(TextView)dialog.findViewById(R.id.retry);
			 TextView no=(TextView)dialog.findViewById(R.id.no);
			 retry.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// An empty category maps to "General Knowledge"; any other value is queried as
					// given.
					list = dbOfflineData.retriveAllWithLimit(
							cat.equals("") ? "General Knowledge" : cat, language);

					startquiz.setEnabled(true);
					if (customSharedPreference.getString("language", "english")
							.equals("english"))
						startquiz.setText("Start Now !");
					else
						startquiz.setText("अब प्रारम्भ करें !");
					// Rebinds start so it launches from the offline list just loaded, with the
					// same type routing and empty-list toast as the offline path.
					startnow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (list.size() > 0) {
								ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
								for (int i = 0; i < list.size(); i++) {
									quizItems.add(list.get(i));
								}
								Intent i;
								if (type.equals("Challenges"))
									i = new Intent(Instructions.this,
											PlayChallangeAndFun.class);
								else if (type.equals("Just For Fun"))
									i = new Intent(Instructions.this,
											PlayChallangeAndFun.class);
								else if (type.equals("gk_quiz"))
									i = new Intent(Instructions.this,
											QuizActivity.class);
								else
									i = new Intent(Instructions.this,
											SubjectQuizActivity.class);

								CommonUtils.totalPlayed++;
								i.putParcelableArrayListExtra("list", quizItems);
								i.putExtra("cat", cat);
								i.putExtra("subcat", subcat);
								i.putExtra("subject", subject);
								startActivity(i);

								finish();
							} else
								Toast.makeText(Instructions.this,
										"No Offline Data available for this category",
										Toast.LENGTH_LONG).show();
						}
					});
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							spin.setText(R.string.start_quiz_icon);
							spin.clearAnimation();
						}
					}, 200);
					
					
					
				}
			});
			// Closes both the dialog and the activity.
			no.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			 dialog.show();
			 // Once cancelable, the back key dismisses the dialog without running either button
			 // handler.
			 dialog.setCancelable(true);
		} catch (Exception e) {

		}
	}

	/*****
	 * 
	 * show unable to load dialogue
	 */
	void showUnableDialogue() {
		try {
			 final Dialog dialog = new Dialog(Instructions.this,
			 android.R.style.Theme_Translucent_NoTitleBar);
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 dialog.setContentView(R.layout.unable_to_load_dailogue);
			 
			 TextView retry=(TextView)dialog.findViewById(R.id.retry);
			 TextView no=(TextView)dialog.findViewById(R.id.no);
			 retry.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Restores the spinner's text and rotation so the UI shows a fetch in progress
					// again.
					spin.setText(getResources().getString(R.string.spin));
					dialog.dismiss();
					CommonUtils.startRotate(Instructions.this, true, AnimationSpeed.SLOW, spin, -1);
					if (customSharedPreference.getString("language","english").equals("english"))
						startquiz.setText("Fetching Quiz...");
					else
						startquiz.setText("प्रश्नोत्तरी आ रही है...");
					// A new task is needed because an AsyncTask instance can run only once.
					// onPreExecute runs inside execute and restarts the 30-second timer.
					new GetQuizTask().execute(null, null, null);
					// Clearing the flag after execute still works, because onPostExecute runs
					// later on this same UI thread.
					iscancelled = false;
				}
			});
			 
			 
			no.setOnClickListener(new OnClickListener() {
				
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

	/**
	 * check for connection if device have internet or not returns true if
	 * internet found else false
	 * */
	boolean chkConnection() {
		boolean isConnected = false;
		try {

			isConnected = WaitForInternetCallback.checkConnection(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return isConnected;
	}

	private CountDownTimer count_30_sec_timer;

	void timer30Sec() {
		// 30000 ms in total with 1000 ms ticks. Only onFinish does anything: it cancels the
		// current task.
		count_30_sec_timer = new CountDownTimer(30000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// cancel(true) interrupts doInBackground and makes the framework call onCancelled
				// instead of onPostExecute. On a task that has already finished it has no effect.
				task.cancel(true);
			}
		}.start();
	}

	/***
	 * get the quiz in background thread
	 * 
	 */
	public class GetQuizTask extends AsyncTask<Object, Object, Object> {
		/**
		 * Each attempt uses a new task, so err starts at 0 every time.
		 */
		int err = 0;

		/**
		 * Runs on the UI thread after a cancel, including the timeout. It marks the fetch as
		 * cancelled and turns start into a retry that runs a new task.
		 */
		@Override
		protected void onCancelled() {

			super.onCancelled();
			iscancelled = true;

			startquiz.setEnabled(true);
			if (customSharedPreference.getString("language", "english").equals(
					"english"))
				startquiz.setText("Retry !");
			else
				startquiz.setText("पुन: प्रयास करें !");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					spin.setText(R.string.start_quiz_icon);
					spin.clearAnimation();
				}
			}, 200);
			// Rebinds start to a new fetch, replacing any earlier launch handler.
			startnow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					iscancelled=false;
					
					spin.setText(getResources().getString(R.string.spin));
					CommonUtils.startRotate(Instructions.this, true, AnimationSpeed.SLOW, spin, -1);
					if (customSharedPreference.getString("language","english").equals("english"))
						startquiz.setText("Fetching Quiz...");
					else
						startquiz.setText("प्रश्नोत्तरी आ रही है...");
					new GetQuizTask().execute(null, null, null);
				}
			});
		}

		@Override
		protected void onPostExecute(Object ResultNew) {

			super.onPostExecute(ResultNew);
			if (!iscancelled) {
				CommonUtils.sendViewGAAndComS(Instructions.this, "Quiz");
				// Stops the pending timeout so it does not fire once loading is done.
				if(count_30_sec_timer != null) {
					count_30_sec_timer.cancel();
				}
				// err is tested before list.size(). With err 1 the list is still the empty one
				// from getDataOnlineOrOffline, so this order shows the no-internet dialog rather
				// than the unable-to-load one.
				if (err == 1) {
					startquiz.setEnabled(true);
					if (customSharedPreference.getString("language", "english")
							.equals("english"))
						startquiz.setText("Retry !");
					else
						startquiz.setText("पुन: प्रयास करें !");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							spin.setText(R.string.start_quiz_icon);
							spin.clearAnimation();
						}
					}, 200);
					showNoInternetDialogue(
							"No Internet",
							"Opps… No internet connection found. Check your internet connection. Do you want to play the quiz in offline mode");
				} else if (err == 2 || list.size() <= 0) {
					startquiz.setEnabled(true);
					if (customSharedPreference.getString("language", "english")
							.equals("english"))
						startquiz.setText("Retry !");
					else
						startquiz.setText("पुन: प्रयास करें !");
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							spin.setText(R.string.start_quiz_icon);
							spin.clearAnimation();
						}
					}, 200);
					showUnableDialogue();
					
					// Binds start to the same fetch the dialog's retry runs, so a dismissed dialog
					// still leaves a way to retry.
					startnow.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							spin.setText(getResources().getString(R.string.spin));
							CommonUtils.startRotate(Instructions.this, true, AnimationSpeed.SLOW, spin, -1);
							if (customSharedPreference.getString("language","english").equals("english"))
								startquiz.setText("Fetching Quiz...");
							else
								startquiz.setText("प्रश्नोत्तरी आ रही है...");
							new GetQuizTask().execute(null, null, null);
							iscancelled = false;
						}
					});
					
				} else {
					startquiz.setEnabled(true);
					if (customSharedPreference.getString("language", "english")
							.equals("english"))
						startquiz.setText("Start Now !");
					else
						startquiz.setText("अब प्रारम्भ करें !");
					// Success: start now launches the fetched questions.
					startnow.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
							for (int i = 0; i < list.size(); i++) {
								quizItems.add(list.get(i));
							}
							Intent i;
							if (type.equals("Challenges"))
								i = new Intent(Instructions.this,
										PlayChallangeAndFun.class);
							else if (type.equals("Just For Fun"))
								i = new Intent(Instructions.this,
										PlayChallangeAndFun.class);
							else if (type.equals("gk_quiz"))
								i = new Intent(Instructions.this,
										QuizActivity.class);
							else
								i = new Intent(Instructions.this,
										SubjectQuizActivity.class);
							

							CommonUtils.totalPlayed++;
							// Stores the start time in whole seconds; integer division drops the
							// milliseconds, so 1,234,567 ms becomes 1234. commit writes
							// synchronously before the quiz activity starts.
							customSharedPreference
									.edit()
									.putLong("unix_start_time_stamp",
											System.currentTimeMillis() / 1000)
									.commit();
							i.putParcelableArrayListExtra("list", quizItems);
							i.putExtra("cat", cat);
							i.putExtra("subcat", subcat);
							i.putExtra("subject", subject);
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
				}
			}
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			
			// Must be assigned before timer30Sec so that the timer's onFinish cancels this task.
			task = this;
			timer30Sec();

		}

		/**
		 * 
		 * runs in a background thread
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				// A task cancelled before it starts returns without touching list or err.
				if (isCancelled()) {
					return null;
				} else {

					try {
						
						// The notification list is used only when a connection exists. Without
						// one, err becomes 1 even if notilist is present.
						if (chkConnection()) {
							// Logs the request URL before the fetch.
							Log.d("url", url);
							if (noti != null
									&& noti.equalsIgnoreCase("noti")) {
								// A notification launch reuses the passed list instead of
								// fetching; the assignment happens on the background thread.
								list = notilist;
								Log.d("doInBackground--", noti);
							} else
								list = Json.parseQuiz(url);

						} else
						{							
							err = 1;
						
						}
					} catch (Exception e) {
						
						// Any exception while loading sets err to 2, which onPostExecute turns
						// into the unable-to-load dialog.
						err=2;
						
					}

				}

			} catch (Throwable t) {

			}
			// Always returns null; onPostExecute reads the outcome from the fields.
			return null;
		}

	}

	

	/**
	 * Only calls the superclass; the screen keeps no state across resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Only calls the superclass; a running fetch and its timer are left as they are on pause.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
	}
}
