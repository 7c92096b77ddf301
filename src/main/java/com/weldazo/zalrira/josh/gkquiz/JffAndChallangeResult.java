/*
 * Shows the result of a finished quiz, records it, and lets the user share it or go on to other
 * screens. onCreate reads the answered items and counts from the launching intent and builds a
 * per-question answer string. It then computes the percentage, shows the numbers and stores the
 * score per category. With a connection, background tasks post the result and fetch a rank;
 * without one, the result is saved as an offline row, which a later connected run replays and
 * deletes. State is shared through the "mylogin_Prefs" preferences, the database handles held by
 * MoodleApplication, and static counters in Result and CommonUtils that decide when ads and
 * dialogs appear.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.weldazo.zalrira.josh.db.DBOther;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.db.DbOfflineDataToBeSend;
import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.model.ItemModelOffline;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.parser.JsonParser;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.GPSTracker;
import com.weldazo.zalrira.josh.util.LoadAds;
import com.weldazo.zalrira.josh.util.LoadImage;
import com.weldazo.zalrira.josh.util.PostData;
import com.weldazo.zalrira.josh.util.UtilsIPAddress;

import java.util.ArrayList;
import java.util.List;

public class JffAndChallangeResult extends FragmentActivity implements Rateit.rateListener, InviteFrnds.inviteListener {
	SharedPreferences customSharedPreference;
	TextView total, right_answer, wrong_answer, total_timetaken, name;
	/**
	 * sum comes from the "right" extra and drives the percentage, while right comes from the
	 * "right_answer" extra and is only displayed and posted; they are separate extras, so they can
	 * differ.
	 */
	int sum = 0, right = 0, wrong = 0, time_taken = 0, total_questions = 0,actual_percentage;
	ImageButton fb, watsapp, common;
	DatabaseQuiz dbOffline;
	DBOther db_other;
	DbOfflineDataToBeSend dbOfflineData;
	String APP_ID = "YOUR_FACEBOOK_APP_ID";
	Facebook mFacebook = new Facebook(APP_ID);
	PackageInfo pinfo;
	/**
	 * qids holds one comma-joined entry per question, built in onCreate and sent by both the live
	 * post and the offline row.
	 */
	String qids, uuid, cat = "", versionName = null;
	List<ItemModel> itemModelList = null;
	ImageView leaderboard;
	ImageView josh_logo;
	GPSTracker gps;
	LinearLayout ads;
	String login_src = "";
	boolean interstitial1Requested, interstitial2Requested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android rejects it; the custom
		// title is applied below only when the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Context.MODE_PRIVATE);
		// Any saved language other than "english" selects the Hindi layout.
		if (customSharedPreference.getString("language", "english").equals(
				"english"))
			setContentView(R.layout.new_result);
		else
			setContentView(R.layout.new_result_hindi);

		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}
		// Both values default to a single space, not an empty string, when nothing is saved.
		uuid = customSharedPreference.getString("uuid", " ");
		login_src= customSharedPreference.getString("login_src", " ");
		gps = new GPSTracker(JffAndChallangeResult.this);
		ads = (LinearLayout) findViewById(R.id.ads);
		// The loop below calls size() on this list, so the launching activity must supply the
		// "list" extra.
		itemModelList = getIntent().getParcelableArrayListExtra("list");
		cat = getIntent().getStringExtra("cat");
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.toBeSend;
		db_other = MoodleApplication.dbother;
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// initWidget assigns leaderboard, so it has to run before the visibility calls just below.
		initWidget();
		if (customSharedPreference.getString("online", "yes").equals("yes")) {
			leaderboard.setVisibility(View.VISIBLE);
		} else {
			leaderboard.setVisibility(View.GONE);
		}
		// The counter is static and post-incremented, so the check compares the value from before
		// this screen: the ad is requested only on the visit where that value is exactly 3, and
		// with 6 for the second ad.
		if (Result.interstitialAdCheck1++ == 3) {
			if (!interstitial1Requested) {
				interstitial1Requested = true;
				try{
					LoadAds.loadInterstitial(JffAndChallangeResult.this, 1);	
				}
				catch(Exception e){
					System.err.println(e);
				}
				
			}
		}
		if (Result.interstitialAdCheck2++ == 6) {
			if (!interstitial2Requested) {
				interstitial2Requested = true;
				LoadAds.loadInterstitial(JffAndChallangeResult.this, 2);
			}
		}
		// Each item adds "id-R-option" when the chosen answer equals the correct one,
		// "id-W-option" when it differs, and "id-NA-" when nothing was chosen; items 12 right with
		// b, 15 wrong with a and 20 unanswered give "12-R-b,15-W-a,20-NA-". An empty list leaves
		// qids null.
		for (int i = 0; i < itemModelList.size(); i++) {
			if (i == 0) {
				if (itemModelList.get(i).getYour_answer() != null) {
					if (itemModelList.get(i).getAnswer()
							.equals(itemModelList.get(i).getYour_answer()))
						qids = itemModelList.get(i).getQ_id() + "-R-"
								+ itemModelList.get(i).getYour_option();
					else
						qids = itemModelList.get(i).getQ_id() + "-W-"
								+ itemModelList.get(i).getYour_option();

				} else {
					qids = itemModelList.get(i).getQ_id() + "-NA-";
				}
			} else {
				if (itemModelList.get(i).getYour_answer() != null) {
					if (itemModelList.get(i).getAnswer()
							.equals(itemModelList.get(i).getYour_answer()))
						qids = qids + "," + itemModelList.get(i).getQ_id()
								+ "-R-" + itemModelList.get(i).getYour_option();
					else
						qids = qids + "," + itemModelList.get(i).getQ_id()
								+ "-W-" + itemModelList.get(i).getYour_option();
				} else {
					qids = qids + "," + itemModelList.get(i).getQ_id() + "-NA-";
				}
			}
		}
		// Read before the posting task below starts, which uses them.
		sum = getIntent().getIntExtra("right", 0);
		right = getIntent().getIntExtra("right_answer", 0);
		wrong = getIntent().getIntExtra("wrong_answer", 0);
		time_taken = getIntent().getIntExtra("time_taken", 0);
		total_questions = getIntent().getIntExtra("total", 0);
		// Integer division truncates: 7 out of 10 gives 70, and 2 out of 3 gives 66. The "total"
		// extra must be non-zero because it is the divisor.
		actual_percentage = (sum * 100) / total_questions;
		// Connection is checked once here; the live post and rank lookup run only when it holds,
		// and the rank views are hidden otherwise, since no rank can be fetched.
		if (chkConnection()) {
			new PostResultTask("liveData").execute(null, null, null);
			new GetRank().execute(null, null, null);
		} else {
			leaderboard.setVisibility(View.GONE);
			findViewById(R.id.rank).setVisibility(View.GONE);
			findViewById(R.id.rank_title)
					.setVisibility(View.GONE);
			// Keeps this result for a later replay by PostResultTask in "offlineData" mode.
			insertRow();
		}
		LoadAds.getAdmobAds(JffAndChallangeResult.this, ads);

		ImageView home = (ImageView) findViewById(R.id.homebutton);
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "", "Result", "Take Another Quiz ",
								"TakeQuiz" });
				String type = customSharedPreference.getString("type",
						"gk_quiz");
				Log.d("Type", type);
				// Quiz type comes from preferences: "fun" and "challange" go to
				// ChallangeAndFunActivity, "subject_quiz" to Subject_Quiz_Activity, and anything
				// else, including the "gk_quiz" default, to QuizzesActivity; each branch finishes
				// this screen.
				if (type.equalsIgnoreCase("fun")
						|| type.equalsIgnoreCase("challange")) {
					Intent i = new Intent(JffAndChallangeResult.this,
							ChallangeAndFunActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("type", type);
					startActivity(i);
					finish();
				} else if (type.equalsIgnoreCase("subject_quiz")) {
					Intent i = new Intent(JffAndChallangeResult.this,
							Subject_Quiz_Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					i.putExtra("type", type);
					startActivity(i);
					finish();
				} else {
					Intent i = new Intent(JffAndChallangeResult.this,
							QuizzesActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
					finish();
				}
			}
		});

		ImageView review_quiz = (ImageView) findViewById(R.id.review_quiz);
		review_quiz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "", "Result", "ReviewQuiz",
								"ReviewQuiz" });
				// putParcelableArrayListExtra needs an ArrayList, and itemModelList is typed as
				// List, so the items are copied into one first.
				ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
				for (int i = 0; i < itemModelList.size(); i++)
					quizItems.add(itemModelList.get(i));
				Intent i = new Intent(JffAndChallangeResult.this,
						ReviewQuiz.class);
				i.putParcelableArrayListExtra("list", quizItems);
				startActivity(i);
			}
		});

		leaderboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "", "Result", "Leaderboard",
								"LeaderboardQuiz" });
				Intent i = new Intent(JffAndChallangeResult.this,
						WebviewActivity.class);
				startActivity(i);
			}
		});

		fb = (ImageButton) findViewById(R.id.posttofb);
		fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "", "Result", "Facebook", "Scr_fb" });
				// Both social share buttons require a connection, while the chooser share further
				// down does not.
				if (chkConnection()) {
					Bundle params = new Bundle();
					params.putString("link",
							"https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
					if (customSharedPreference.getString("language", "english")
							.equals("english")) {
						params.putString("name", "My Score");
						params.putString("caption", actual_percentage
								+ "%");
						params.putString(
								"description",
								"Hi Friend I challenge you to beat my score of "
										+ actual_percentage
										+ " %  on GK Quiz Champion. Do you have it in you?");
					} else {
						params.putString("name", "मेरा स्कोर");
						params.putString("caption", actual_percentage
								+ "%");
						params.putString(
								"description",
								"हेलो मित्रों, मैंने "
										+ actual_percentage
										+ " % अंक GK Quiz Champion में स्कोर किया है . क्या आप में यह क्षमता है?  GK Quiz Champion डाउनलोड करें और खेलें.");
					}

					// Of the listener callbacks, only a completed post reacts, with a toast;
					// errors and cancel do nothing.
					mFacebook.dialog(JffAndChallangeResult.this, "feed", params,
							new DialogListener() {

								@Override
								public void onFacebookError(FacebookError e) {

								}

								@Override
								public void onError(DialogError e) {

								}

								@Override
								public void onComplete(Bundle values) {
									Toast.makeText(JffAndChallangeResult.this,
											"Posted successful",
											Toast.LENGTH_LONG).show();
								}

								@Override
								public void onCancel() {

								}
							});
				} else {
					Toast.makeText(JffAndChallangeResult.this,
							"can't share, Network not available",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		watsapp = (ImageButton) findViewById(R.id.posttowatsapp);
		watsapp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "", "Result", "Whats app", "Scr_wp" });

				if (chkConnection()) {
					Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
					whatsappIntent.setType("text/plain");
					// Restricting the intent to one package means no chooser appears; if that app
					// is absent, startActivity throws ActivityNotFoundException and a toast is
					// shown instead.
					whatsappIntent.setPackage("com.whatsapp");
					if (customSharedPreference.getString("language", "english")
							.equals("english")) {
						whatsappIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										"Hi Friend I challenge you to beat my score of "
												+ actual_percentage
												+ " %  on GK Quiz Champion. Do you have it in you?\n\n Click below link to download the app \n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
					} else {
						whatsappIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										"हेलो मित्रों, मैंने "
												+ actual_percentage
												+ " % अंक GK Quiz Champion में स्कोर किया है . क्या आप में यह क्षमता है?\n\n  GK Quiz Champion डाउनलोड करें और खेलें.\n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
					}
					try {
						startActivity(whatsappIntent);
					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(JffAndChallangeResult.this,
								"Whatsapp have not been installed.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(JffAndChallangeResult.this,
							"can't share, Network not available",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		common = (ImageButton) findViewById(R.id.postto_common_share);
		common.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "", "Result", "Intend Share ",
								"Intend Share " });
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				if (customSharedPreference.getString("language", "english")
						.equals("english")) {
					sharingIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"Hi Friend I challenge you to beat my score of "
											+ actual_percentage
											+ " %  on GK Quiz Champion. Do you have it in you?\n\n Click below link to download the app \n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
				} else {
					sharingIntent
							.putExtra(
									Intent.EXTRA_TEXT,
									"हेलो मित्रों, मैंने "
											+ actual_percentage
											+ " % अंक GK Quiz Champion में स्कोर किया है . क्या आप में यह क्षमता है?\n\n  GK Quiz Champion डाउनलोड करें और खेलें.\n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
				}
				startActivity(Intent.createChooser(sharingIntent,
						"Share this Article"));
			}
		});

		// Stored rows are replayed whenever this screen opens with a connection, so rows saved
		// during earlier offline sessions go out here.
		if (chkConnection() && (dbOfflineData.retriveCountOffline() > 0)) {
			new PostResultTask("offlineData").execute(null, null, null);
		}

		total = (TextView) findViewById(R.id.total_score);
		right_answer = (TextView) findViewById(R.id.right_answer);
		name = (TextView) findViewById(R.id.name);
		wrong_answer = (TextView) findViewById(R.id.wrong_answer);
		total_timetaken = (TextView) findViewById(R.id.total_timetaken);

		Log.d("right answer", right + "");
		Log.d("wrong answer", wrong + "");
		Log.d("time_taken", time_taken + "");
		Log.d("user name ", dbOffline.retriveUserName() + "");
		Log.d("user id ", dbOffline.retriveUserId() + "");
		// These keys contain a space and are separate from the "username" and "email_id" keys read
		// by the posting and rank tasks.
		Editor editor = customSharedPreference.edit();
		editor.putString("user name", dbOffline.retriveUserName());
		editor.putString("user id", dbOffline.retriveUserId());
		editor.commit();
		if (customSharedPreference.getString("language", "english").equals(
				"english"))
			total.setText("You Scored " + actual_percentage + "%");
		else
			total.setText("आपका स्कोर " + actual_percentage + "%");
		name.setText(dbOffline.retriveUserNickName());
		right_answer.setText("" + right);
		wrong_answer.setText("" + wrong);
		total_timetaken.setText(time_taken + "\nsec");

		// Only the "challenges" and "just-for-fun" categories store the percentage against the
		// "subcat" extra and language; other categories store nothing here.
		if (getIntent().getStringExtra("cat").equals("challenges")) {
			db_other.updateResultInChallenge(
					getIntent().getStringExtra("subcat"),
					actual_percentage + "",
					customSharedPreference.getString("language", "english"));
		} else if (getIntent().getStringExtra("cat").equals("just-for-fun")) {
			db_other.updateResultJustForFun(
					getIntent().getStringExtra("subcat"),
					actual_percentage + "",
					customSharedPreference.getString("language", "english"));
		}

		Log.d("CommonUtils.totalPlayed", ""+CommonUtils.totalPlayed);
		// The rate dialog appears when the shared play count is a multiple of 3, including 0,
		// unless the user already chose to rate; a saved "no" does not stop it from appearing
		// again.
		if (CommonUtils.totalPlayed % 3 == 0) {

			if (!customSharedPreference.getString("rateApp", "").equalsIgnoreCase("yes")) {
				showRateDialog();
			}
		}
		
		// Publishes this percentage through the shared static field.
		CommonUtils.score=actual_percentage;
		
		// Strictly above 80 opens the invite dialog, so a score of exactly 80 does not.
		if(actual_percentage > 80){
			 
			 FragmentManager fragmentManager = getSupportFragmentManager();     
		       InviteFrnds inviteDialog = new InviteFrnds();

		       inviteDialog.setCancelable(false);
		       
			  inviteDialog.show(fragmentManager, "invite");
	
		}
	
		
		
		
	}

	/**
	 * Builds a two-button alert whose positive button shares a fixed message with the score and
	 * quiz name through the system chooser and saves "shared60" as "shared"; the negative button
	 * only closes the alert.
	 */
	public void inviteFriend(String msg, String posBtn, String neBtn) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		final String shareMsg = "Hey friend, I just scored "
				+ actual_percentage + " while playing "
				+ CommonUtils.quiz_name
				+ "quiz in GK quiz champion app. Download this app and Challenge my score";

		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton(posBtn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
						startActivity(Intent.createChooser(sharingIntent,
								"Share this Article"));

						Editor editor = customSharedPreference.edit();
						editor.putString("shared60", "shared");
						editor.commit();

					}
				});
		alertDialogBuilder.setNegativeButton(neBtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Same alert pattern as inviteFriend with different share text; both record the share under
	 * the same "shared60" key.
	 */
	public void openShareDialog(String msg, String posBtn, String neBtn) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		final String shareMsg = "Hey I just scored" + actual_percentage
				+ " while playing " + CommonUtils.quiz_name
				+ " in GK quiz champion app. Download this app & check your score";

		alertDialogBuilder.setMessage(msg);
		alertDialogBuilder.setPositiveButton(posBtn,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
						startActivity(Intent.createChooser(sharingIntent,
								"Share this Article"));

						Editor editor = customSharedPreference.edit();
						editor.putString("shared60", "shared");
						editor.commit();

					}
				});
		alertDialogBuilder.setNegativeButton(neBtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Any exception from the check counts as no connection, so callers get false and never see the
	 * error.
	 */
	boolean chkConnection() {
		boolean isConnected = false;

		try {
			isConnected = WaitForInternetCallback
					.checkConnection(JffAndChallangeResult.this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isConnected;
	}

	/**
	 * The argument order matches the live PostData.postData call in PostResultTask, so a replayed row
	 * sends the same fields. cat is passed twice, once as category and once as notification
	 * category.
	 */
	void insertRow() {
		// The location argument has the form "<network type>- lat:<lat>,long:<lon>"; the two IP
		// lookups are joined by a comma, as are the wlan0 and eth0 MAC lookups.
		dbOfflineData.insertRowOffline(
				versionName,
				cat,
				getIntent().getStringExtra("subcat"),
				gps.networktype() + "- " + "lat:" + gps.getLatitude() + ","
						+ "long:" + gps.getLongitude(), getIMEINumber(),
				gps.getAddress(), UtilsIPAddress.getIPAddress(true) + ","
						+ UtilsIPAddress.getIPAddress(false),
				UtilsIPAddress.getMACAddress("wlan0") + ","
						+ UtilsIPAddress.getMACAddress("eth0"),
				dbOffline.retriveUserName(), cat, getAndroidVersion() + "",
				uuid, "random", " ", "apps", qids,
				dbOffline.retriveUserId(), login_src,
				customSharedPreference.getString("fb_thumbnail", " ") ,
				customSharedPreference.getString("language","english") );

	}

	String getIMEINumber() {

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		// A null device id is stored and posted as an empty string.
		return deviceId == null ? "" : deviceId;
	}

	int getAndroidVersion() {

		// Returns the API level as an int; callers turn it into text with + "".
		return Build.VERSION.SDK_INT;
	}

	/**
	 * In "liveData" mode, this task posts the current result. In "offlineData" mode, it replays
	 * every stored row. err stays 0 on success, becomes 404 when there is no connection at run
	 * time, and becomes 1 when an exception is thrown.
	 */
	public class PostResultTask extends AsyncTask<Object, Object, Object> {
		String mode;
		int err = 0;

		PostResultTask(String mode) {
			this.mode = mode;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Rows are deleted only when the whole replay finished without an exception, so a
			// failure part way through keeps every row, including ones already posted, for the
			// next replay.
			if (mode.equals("offlineData") && err == 0)
				dbOfflineData.deleteRowOffline();
			// Only the no-connection outcome is reported to the user. An exception (err 1) ends
			// silently.
			if (err == 404) {
				Toast.makeText(JffAndChallangeResult.this,
						"No Network! Check your Internet connection!",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				// Connection is checked again on the worker thread because it may have dropped
				// since the task was created.
				if (chkConnection()) {
					if (mode.equals("offlineData")) {

						List<ItemModelOffline> itemModelList = dbOfflineData
								.retriveAllOffline();

						for (int i = 0; i < itemModelList.size(); i++) {
							ItemModelOffline itm = itemModelList.get(i);
							// "offline" is appended to each stored sub-category, so a row saved
							// under "history" is posted as "historyoffline".
							PostData.postData(itm.getApp_version(),
									itm.getCategory(), itm.getSub_category()
											+ "offline",
									itm.getGps_location(), itm.getImei_no(),
									itm.getLocation(), itm.getIps(),
									itm.getMac_address(), itm.getUser_name(),
									itm.getNotification_category(),
									itm.getOs_version(), itm.getSession_id(),
									itm.getQuiz_type(), itm.getSet_id(),
									itm.getSrc(), itm.getQids(),
									itm.getUser_id(), itm.getLogin_src(),
									itm.getFb_thumbnail(), itm.getLanguage_id());
						}
					} else {
						// Arguments follow the same order as insertRow, so a live post and a
						// replayed row carry the same fields.
						PostData.postData(
								versionName,
								cat,
								getIntent().getStringExtra("subcat"),
								gps.networktype() + "- " + "lat:"
										+ gps.getLatitude() + "," + "long:"
										+ gps.getLongitude(), getIMEINumber(),
								gps.getAddress(),
								UtilsIPAddress.getIPAddress(true) + ","
										+ UtilsIPAddress.getIPAddress(false),
								UtilsIPAddress.getMACAddress("wlan0") + ","
										+ UtilsIPAddress.getMACAddress("eth0"),
								dbOffline.retriveUserName(), cat,
								getAndroidVersion() + "", uuid, "random", " ",
								"apps", qids, dbOffline.retriveUserId(),
								login_src,
								customSharedPreference.getString("fb_thumbnail", " "),
								customSharedPreference.getString("language","english") );
						
						// Maps the saved quiz type to the event name: "fun" becomes
						// "just-for-fun", "challange" becomes "challenges", and any other value,
						// such as the "gk_quiz" default, is sent unchanged.
						String event = customSharedPreference.getString("type", "gk_quiz");
						if(event!=null && event.length()!=0 && event.equals("fun"))
							event = "just-for-fun"; 
						else if(event!=null && event.length()!=0 && event.equals("challange"))
							event = "challenges";
						// Falls back to the saved display name when the stored username is empty
						// or "0".
						String username = customSharedPreference.getString("username", dbOffline.retriveUserName());
						String DisplayName = customSharedPreference.getString("displayname", "");
						if(username.length() == 0 || username.equalsIgnoreCase("0"))
							username = DisplayName;
						
						// Integer arithmetic: time taken 50, right 7 and total 10 give (150 * 7) /
						// 10 = 105. A time above 200 makes the bonus negative.
						int time_bonus= (200-time_taken)*right/total_questions;
						
								
						// Unanswered is total minus right and wrong, for example 10 - (6 + 3) = 1.
						// The final argument adds the bonus to the percentage, so 70 with a bonus
						// of 105 is sent as "175".
						PostData.postNewData(
								customSharedPreference.getString("userId", ""),
								username, 
								customSharedPreference.getString("email_id", dbOffline.retriveUserId()), 
								qids, 
								total_questions,
								right,
								wrong, 
								(total_questions - (right + wrong)), 
								customSharedPreference.getLong("unix_start_time_stamp",0), 
								customSharedPreference.getLong("unix_stop_time_stamp",0), 
								200L,
								event,
								actual_percentage+"",
								(actual_percentage+time_bonus)+""
								);
						
						
						// Logs the saved start and stop timestamps and their difference; absent
						// values read as 0.
						System.out.println("\nunix_start_time_stamp : : :  : : result " + customSharedPreference.getLong("unix_start_time_stamp",0));
						System.out.println("\nunix_stop_time_stamp : : :  : : result " + customSharedPreference.getLong("unix_stop_time_stamp",0));
						System.out.println("\n" + (customSharedPreference.getLong("unix_stop_time_stamp",0)-customSharedPreference.getLong("unix_start_time_stamp",0))+ " difference time bonus : : :  : : result ");
					}
				} else {
					err = 404;
				}

			} catch (Exception e) {
				err = 1;
			}
			return null;
		}

	}

	/**
	 * Hides the rank label, rank value and leaderboard button together.
	 */
	private void hide() {
		findViewById(R.id.rank_title).setVisibility(View.GONE);
		findViewById(R.id.rank).setVisibility(View.GONE);
		leaderboard.setVisibility(View.GONE);
	}

	/**
	 * Binds the leaderboard button and the footer links, and loads the profile image.
	 */
	void initWidget() {
		leaderboard = (ImageView) findViewById(R.id.leaderboard);
		// URLs are filled before the checks below; if any one of the four is empty, the rank views
		// and leaderboard are hidden.
		Constant.fillUrls(JffAndChallangeResult.this);
		if (Constant.RANK_URL.length() == 0) {

			hide();
		} else if (Constant.GK_LOGIN.length() == 0) {

			hide();
		} else if (Constant.JUSTFORFUN_LOGIN.length() == 0) {

			hide();
		} else if (Constant.CHALLENGE_LOGIN.length() == 0) {

			hide();
		}

		TextView profile = (TextView) findViewById(R.id.profile);
		profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "Footer", "Footer", "Profile ",
								"Foot_prfl" });
				Intent i = new Intent(JffAndChallangeResult.this,
						UserInfo.class);
				startActivity(i);
			}
		});
		TextView settings = (TextView) findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "Footer", "Footer", "Settings ",
								"Foot_sett" });
				Intent i = new Intent(JffAndChallangeResult.this,
						Settings.class);
				startActivity(i);
			}
		});
		TextView help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "Footer", "Footer", "Help",
								"Foot_help" });
				// Opens a feedback email through the chooser; if no app can handle it, the
				// exception is caught and nothing happens.
				String[] TO = { "feedback@support.example" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						"GK Quiz ver 3.7: Issue Reported by user.");
				String detail = "\nFeedback: \n";
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, detail);

				try {
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
				} catch (android.content.ActivityNotFoundException ex) {
				}
			}
		});
		TextView home = (TextView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(JffAndChallangeResult.this,
						new String[] { "Footer", "Footer", "Home ", "Foot_home" });
				Intent i = new Intent(JffAndChallangeResult.this, Home.class);
				// CLEAR_TOP returns to an existing Home instance in the back stack rather than
				// stacking a new one; unlike the result's home button, this does not finish the
				// screen.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		josh_logo = (ImageView) findViewById(R.id.josh_logo_title);
		josh_logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(JffAndChallangeResult.this, Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		ImageView image = (ImageView) findViewById(R.id.trophy);
		// The local trophy image is used when no thumbnail is saved or there is no connection;
		// otherwise LoadImage fetches the thumbnail into the same view.
		if ((customSharedPreference.getString("fb_thumbnail", "").trim().equals("")) || (!chkConnection())) {

			Drawable placeholder = getResources().getDrawable(R.drawable.trophy);
			image.setImageDrawable(placeholder);
		} else {

			new LoadImage(customSharedPreference.getString("fb_thumbnail", "").trim(),
					image).execute(null, null, null);
		}
	}

	@Override
	public void onResume() {
		// onResume and onPause report foreground entry and exit to the analytics library as a
		// matched pair.
		super.onResume();
		comScore.onEnterForeground();
	}

	/**
	 * The dialog cannot be dismissed by back or an outside tap; the user's choice arrives in
	 * onFinishRateDialog, the rateListener method implemented here.
	 */
	private void showRateDialog() {
		FragmentManager fm = getSupportFragmentManager();
		Rateit rateDialog = new Rateit();
		rateDialog.setCancelable(false);
		// Show Dialog
		rateDialog
				.setDialogTitle("Loved the GK Quiz application . Rate it 5 stars ");
		rateDialog.show(fm, "Yes/No Dialog");
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	public void onFinishRateDialog(String msg) {
		// "Rate Now" stores "yes", which stops the rate dialog from appearing again, and opens the
		// store page. If no app handles the market: scheme, the web URL is opened instead. Any
		// other reply stores "no".
		if (msg.equalsIgnoreCase("Rate Now")) {
			Editor editor = customSharedPreference.edit();
			editor.putString("rateApp", "yes");
			editor.commit();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.weldazo.zalrira.josh.gkquiz")));
			} catch (android.content.ActivityNotFoundException anfe) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz")));

			}
		} else {
			Editor editor = customSharedPreference.edit();
			editor.putString("rateApp", "no");
			editor.commit();
		}

	}

	
	@Override
	public void onFinishInviteDialog(String msg) {
		
		String shareMsg;
		
		// The message follows the saved language: English for "english" and Hindi otherwise; both
		// end with the store link.
		if (customSharedPreference.getString("language", "english").equals(
				"english"))
			shareMsg = "Hey friend, I just scored "
					+ actual_percentage + " while playing "
					+ CommonUtils.quiz_name
					+ " quiz in GK quiz champion app. Download this app and Challenge my score."
					 + "\n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz";
		else
			shareMsg = "हेलो दोस्त !!! मैंने स्कोर किया "
					+ actual_percentage + " GK Quiz Champion app में "
					+ CommonUtils.quiz_name
					+ " quiz खेलकर. "
					+ "डाउनलोड करो ये एप और चैलेंज करो मेरा स्कोर.\n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz ";
			
		// Only the "Invite Friends" reply opens the share chooser; any other reply just closes the
		// dialog.
		if (msg.equalsIgnoreCase("Invite Friends")) {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
			startActivity(Intent.createChooser(sharingIntent,
					"Share this Article"));
		}

	}
	
	
	
	/**
	 * Fetches the user's rank in the background and, on success, shows the third element of the
	 * parsed result in the rank view.
	 */
	private class GetRank extends AsyncTask<Object, Object, Object> {
		ArrayList<String> rank = new ArrayList<String>();
		int err = 0;
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// err stays 0 only when the background get(2) succeeded, so reading index 2 here is
			// safe.
			if (err != 1) {
				findViewById(R.id.rank_title).setVisibility(View.VISIBLE);
				findViewById(R.id.rank).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.rank)).setText(this.rank.get(2));
			} else {
				// After a failure, the views are hidden and a toast appears only if the list is
				// still empty; a failed lookup that left a non-empty list changes nothing on
				// screen.
				if (rank.size() == 0) {
					findViewById(R.id.rank).setVisibility(View.GONE);
					findViewById(R.id.rank_title).setVisibility(View.GONE);
					Toast.makeText(JffAndChallangeResult.this,
							"Rank cannot be calculated due to some error.",
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				{
					// The username and id come from preferences, falling back to the database
					// values when no preference is saved.
					rank = JsonParser
							.parseRank(
									JffAndChallangeResult.this,
									Constant.RANK_URL,
									customSharedPreference
											.getString("username",
													dbOffline.retriveUserName()),
									customSharedPreference.getString(
											"email_id",
											dbOffline.retriveUserId()));
					// This read throws when fewer than three entries came back, which sets err to
					// 1 before onPostExecute tries to display index 2.
					this.rank.get(2);
				}
			} catch (Exception e1) {
				err = 1;
				e1.printStackTrace();
			}
			return null;
		}
	}
}
