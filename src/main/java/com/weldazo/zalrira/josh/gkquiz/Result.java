/*
 * Shows the outcome of a finished quiz and records it on the device and on the server. onCreate
 * reads the answered question list and the counts from the launching intent, builds a
 * comma-separated per-question summary in qids, and computes an integer percentage. When a
 * connection is found it starts PostResultTask and GetRank; otherwise insertRow queues the attempt
 * in the offline table. Queued attempts are replayed by a second PostResultTask in offlineData
 * mode, which calls deleteRowOffline only when no exception occurred. The percentage also feeds
 * the stored average, last and high scores, per-subcategory results, share texts and the rate and
 * share dialogs, whose answers come back through onFinishRateDialog and onFinishShareDialog.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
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

/**
 * Implements both dialog listener interfaces so the Rateit and ShareApp fragments shown from
 * onCreate report the user's choice back to this activity.
 */
public class Result extends FragmentActivity implements Rateit.rateListener, ShareApp.shareListener{

	/**
	 * sum comes from the "right" extra and is the only count used for the percentage, while right
	 * comes from "right_answer" and is what is displayed and posted, so the two can differ if the
	 * caller sends different values.
	 */
	int sum = 0; 
	int right = 0;
	int wrong = 0;
	int time_taken = 0;
	int total_questions =0;
	TextView right_answer;
	TextView total_timetaken;
	TextView total;
	TextView name;
	TextView wrong_answer;
	String APP_ID = "YOUR_FACEBOOK_APP_ID";
	Facebook mFacebook = new Facebook(APP_ID);
	String cat = "";
	/**
	 * Static, so these flags and the counters below are shared by every Result instance in the
	 * process and survive finishing the activity; each flag limits its interstitial to one request
	 * per process.
	 */
	static boolean interstitial1Requested,interstitial2Requested;
	List<ItemModel> itemModelList = null;
	/**
	 * qids holds the per-question summary string built in onCreate and sent both to the server and
	 * to the offline queue.
	 */
	String uuid,qids;
	static int interstitialAdCheck1=1,interstitialAdCheck2=1;
	DBOther db_other;
	LinearLayout ads;
	DbOfflineDataToBeSend dbOfflineData;
	DatabaseQuiz dbOffline;
	GPSTracker gps;
	ImageView josh_logo;
	String login_src = "";
	PackageInfo pinfo;
	String versionName = null;
	SharedPreferences customSharedPreference;
	ImageButton fb,watsapp,common;
	ImageView leaderboard;
	/**
	 * Integer percentage from 0 upward, set once in onCreate and read by the share texts, stored
	 * scores and dialogs.
	 */
	int actual_percentage;
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, and setFeatureInt only after it,
		// which is why the title bar layout is applied after the layout choice below.
		boolean customTitleSupported =requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs",Context.MODE_PRIVATE);

		// Both layouts must contain every view id looked up in this class, since the rest of the
		// code does not check which one was loaded.
		if(customSharedPreference.getString("language","english").equals("english"))
		{
			setContentView(R.layout.new_result);
		}
		else
		{
			setContentView(R.layout.new_result_hindi);
		}
		if ( customTitleSupported ) 
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}
		// A single space is the fallback when no uuid or login source was saved, and that value is
		// then sent as the session id or login source.
		uuid = customSharedPreference.getString("uuid", " ");
		login_src = customSharedPreference.getString("login_src", " ");
		gps = new GPSTracker(this);

		ads = (LinearLayout)findViewById(R.id.ads);

		// The "list" extra must be present, or the qids loop below throws.
		itemModelList = getIntent().getParcelableArrayListExtra("list");
		cat = getIntent().getStringExtra("cat");

		// These database helpers are shared objects held by the application class, so this
		// activity uses them without opening or closing them.
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.toBeSend;
		db_other = MoodleApplication.dbother;

		// Post-increment compares the old value: starting at 1, the third Result created in the
		// process sees 3 and requests interstitial 1, and the sixth sees 6 below and requests
		// interstitial 2; later counts never match again.
		if(interstitialAdCheck1++ == 3 && !interstitial1Requested){
			interstitial1Requested=true;
			// Only this first request is wrapped, so an exception from it is printed and onCreate
			// carries on.
			try{
				LoadAds.loadInterstitial(Result.this,1);
			}catch(Exception e){
				System.err.println(e);
			}

		}
		if(interstitialAdCheck2++ == 6 && !interstitial2Requested){
			interstitial2Requested=true;
			LoadAds.loadInterstitial(Result.this,2);
		}

		// If the package lookup fails, versionName stays null and is passed as-is to insertRow and
		// PostData.
		try 
		{
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// initWidget must run before the visibility calls below, because it is what assigns the
		// leaderboard field.
		initWidget();

		// Leaderboard visibility is decided by the last call that touches it: online mode shows
		// it, a subject quiz hides it again, and later no connection or a missing URL in
		// initWidget also hides it.
		if(customSharedPreference.getString("online","yes").equals("yes"))
		{
			leaderboard.setVisibility(View.VISIBLE);
		}
		else
		{
			leaderboard.setVisibility(View.GONE);
		}
		if(customSharedPreference.getString("type","subject_quiz").equalsIgnoreCase("subject_quiz"))
		{
			leaderboard.setVisibility(View.GONE);
		}
		// Each question adds Q_id-R-option when the chosen answer equals the correct one,
		// Q_id-W-option when it differs, and Q_id-NA- when nothing was chosen. For example
		// question 12 answered right with option b and question 13 skipped give "12-R-b,13-NA-".
		// An empty list leaves qids null.
		for (int i = 0; i < itemModelList.size(); i++) 
		{
			if (i == 0) {

				if (itemModelList.get(i).getYour_answer() != null) {
					if (itemModelList.get(i).getAnswer()
							.equals(itemModelList.get(i).getYour_answer())) {
						qids = itemModelList.get(i).getQ_id() + "-R-"
								+ itemModelList.get(i).getYour_option();
					} else {
						qids = itemModelList.get(i).getQ_id() + "-W-"
								+ itemModelList.get(i).getYour_option();
					}
				} else {
					qids = itemModelList.get(i).getQ_id() + "-NA-";
				}

			} else {
				if (itemModelList.get(i).getYour_answer() != null) {
					if (itemModelList.get(i).getAnswer()
							.equals(itemModelList.get(i).getYour_answer())) {
						qids = qids + "," + itemModelList.get(i).getQ_id()
								+ "-R-" + itemModelList.get(i).getYour_option();
					} else {
						qids = qids + "," + itemModelList.get(i).getQ_id()
								+ "-W-" + itemModelList.get(i).getYour_option();
					}
				} else {
					qids = qids + "," + itemModelList.get(i).getQ_id()
							+ "-NA-";
				}
			}
		}
		// Read before the posting task below starts, which uses them.
		sum = getIntent().getIntExtra("right", 0);

		right = getIntent().getIntExtra("right_answer",0);
		wrong = getIntent().getIntExtra("wrong_answer",0);
		time_taken = getIntent().getIntExtra("time_taken",0);
		total_questions = getIntent().getIntExtra("total",0);
		
		// Integer division, so the result is truncated: 7 of 9 gives 700/9 = 77. The total extra
		// must be above zero, or this throws ArithmeticException.
		actual_percentage = sum*100/total_questions;
		
		// Online, the attempt is posted at once and the rank fetched; offline, the rank views are
		// hidden and the same fields are saved for a later replay.
		if(chkConnection())
		{
			new PostResultTask("liveData").execute(null,null,null);
			new GetRank().execute(null,null,null);
		}

		else
		{
			leaderboard.setVisibility(View.GONE);
			findViewById(R.id.rank).setVisibility(View.GONE);
			findViewById(R.id.rank_title).setVisibility(View.GONE);
			insertRow();
		}


		LoadAds.getAdmobAds(this, ads);
		ImageView home = (ImageView)findViewById(R.id.homebutton);
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				CommonUtils.setEventTracking(Result .this, new String[]{"Result","Result","Take Another Quiz ","TakeQuiz"});
				// The quiz type picks where "take another quiz" goes; the default "gk_quiz" and
				// any unknown type fall through to QuizzesActivity. CLEAR_TOP removes activities
				// above an existing instance of the target, and finish drops this screen.
				String type = customSharedPreference.getString("type", "gk_quiz");
				Log.d("Type", type);
				if(type.equalsIgnoreCase("fun") || type.equalsIgnoreCase("challange") )
				{
					Intent i = new Intent(Result.this,ChallangeAndFunActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					i.putExtra("type", type);
					startActivity(i);
					finish();
				}
				else if (type.equalsIgnoreCase("subject_quiz"))
				{
					Intent i = new Intent(Result.this,Subject_Quiz_Activity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					i.putExtra("type", type);
					startActivity(i);
					finish();
				}
				else
				{
					Intent i = new Intent(Result.this,QuizzesActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					i.putExtra("type", type);
					startActivity(i);
					finish();
				}

			}
		});
		ImageView review_quiz = (ImageView)findViewById(R.id.review_quiz);
		review_quiz.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				CommonUtils.setEventTracking(Result.this, new String[]{"Result","Result","ReviewQuiz","ReviewQuiz"});
				// The items are copied into an ArrayList because putParcelableArrayListExtra needs
				// that type, while the field is only declared as a List.
				ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
				for(int i = 0; i < itemModelList.size(); i++)
					quizItems.add(itemModelList.get(i));

				Intent i = new Intent(Result.this,ReviewQuiz.class);
				i.putParcelableArrayListExtra("list",quizItems);
				startActivity(i);
			}
		});

		leaderboard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(Result.this, new String[]{"Result","Result","Leaderboard","LeaderboardQuiz"});
				Intent i = new Intent(Result.this,WebviewActivity.class);
				startActivity(i);		
			}
		});

		fb = (ImageButton)findViewById(R.id.posttofb);
		fb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) 
			{
				// Sharing to the feed is attempted only with a connection; errors and cancel are
				// ignored without feedback, and only a completed post shows a toast.
				if(chkConnection()){
					Bundle params = new Bundle();
					CommonUtils.setEventTracking(Result.this, new String[]{"Result","Result","Facebook","Scr_fb"});
					params.putString("link", "https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
					if(customSharedPreference.getString("language","english").equals("english"))
					{
						params.putString("name", "My Score");
						params.putString("caption",actual_percentage + "%");
						params.putString("description", "Hi Friend I challenge you to beat my score of "+actual_percentage+" %  on GK Quiz Champion. Do you have it in you?");
					}
					else
					{
						params.putString("name", "मेरा स्कोर");
						params.putString("caption",actual_percentage + "%");
						params.putString("description", "हेलो मित्रों, मैंने "+actual_percentage+" % अंक GK Quiz Champion में स्कोर किया है . क्या आप में यह क्षमता है?  GK Quiz Champion डाउनलोड करें और खेलें.");
					}
					mFacebook.dialog(Result.this, "feed", params, new DialogListener() {

						@Override
						public void onFacebookError(FacebookError e) {}

						@Override
						public void onError(DialogError e) {}

						@Override
						public void onComplete(Bundle values) {                     
							// Publishing was successful

							Toast.makeText(Result.this, "Posted successful", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onCancel() {}
					});
				}
				else
				{
					Toast.makeText(Result.this, "can't share, Network not available", Toast.LENGTH_LONG).show();
				}
			}
		});

		watsapp = (ImageButton)findViewById(R.id.posttowatsapp);
		watsapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtils.setEventTracking(Result.this, new String[]{"Result","Result","Whats app","Scr_wp "});
				if(chkConnection()){
					Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
					whatsappIntent.setType("text/plain");
					// Setting the package limits the send intent to that one app; if it is not
					// installed startActivity throws ActivityNotFoundException, which is turned
					// into a toast.
					whatsappIntent.setPackage("com.whatsapp");
					if(customSharedPreference.getString("language","english").equals("english"))
					{
						whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Hi Friend I challenge you to beat my score of "+actual_percentage+" %  on GK Quiz Champion. Do you have it in you?\n\n Click below link to download the app \n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
					}
					else
					{
						whatsappIntent.putExtra(Intent.EXTRA_TEXT, "हेलो मित्रों, मैंने "+actual_percentage+" % अंक GK Quiz Champion में स्कोर किया है . क्या आप में यह क्षमता है?\n\n  GK Quiz Champion डाउनलोड करें और खेलें.\n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
					}
					try {
						startActivity(whatsappIntent);
					} catch (android.content.ActivityNotFoundException ex) {
						Toast.makeText(Result.this, "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(Result.this, "can't share, Network not available", Toast.LENGTH_LONG).show();
				}
			}
		});
		common = (ImageButton)findViewById(R.id.postto_common_share);
		common.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the two buttons above, the chooser share does not check for a connection
				// first.
				CommonUtils.setEventTracking(Result.this, new String[]{"Result","Result","Intend Share ","Intend Share "});
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				if(customSharedPreference.getString("language","english").equals("english"))
				{
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "Hi Friend I challenge you to beat my score of "+actual_percentage+" %  on GK Quiz Champion. Do you have it in you?\n\n Click below link to download the app \n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
				}
				else
				{
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "हेलो मित्रों, मैंने "+actual_percentage+" % अंक GK Quiz Champion में स्कोर किया है . क्या आप में यह क्षमता है?\n\n  GK Quiz Champion डाउनलोड करें और खेलें.\n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz");
				}
				startActivity(Intent.createChooser(sharingIntent, "Share this Article"));
			}
		});

		// Attempts queued by insertRow on earlier offline runs are replayed only when rows exist
		// and a connection is found now.
		if ((chkConnection()))
		{
			int count = dbOfflineData.retriveCountOffline();
			if(count >0)
			{
				new PostResultTask("offlineData").execute(null,null,null);
			}
		}

		total = (TextView) findViewById(R.id.total_score);
		right_answer =(TextView) findViewById(R.id.right_answer);
		name = (TextView) findViewById(R.id.name);
		wrong_answer =(TextView) findViewById(R.id.wrong_answer);
		total_timetaken = (TextView) findViewById(R.id.total_timetaken);	


		if(customSharedPreference.getString("language","english").equals("english"))
		{
			total.setText("You Scored "+actual_percentage+"%");
		}
		else
		{
			total.setText("आपका स्कोर "+actual_percentage+"%");
		}

		// The nickname and the user name and id below are read from the quiz database, and the
		// name and id are copied into preferences on each result.
		name.setText( dbOffline.retriveUserNickName());
		right_answer.setText(right+"");
		wrong_answer.setText(wrong+"");
		total_timetaken.setText(time_taken+"\nsec");


		SharedPreferences.Editor editor = customSharedPreference.edit();
		editor.putString("user name", dbOffline.retriveUserName()); // Storing string
		editor.putString("user id", dbOffline.retriveUserId());
		// commit writes synchronously, so the values are on disk before the tasks started above
		// read other preferences.
		editor.commit(); // save changes


		// Every result is added to the stored average and replaces the last score, whatever its
		// value.
		dbOffline.insertAverage(actual_percentage);

		dbOffline.updateLastscore(actual_percentage+"");
		// The cat extra must be present here, since equals is called on it directly; only the
		// challenges and just-for-fun categories update a per-subcategory result.
		if(getIntent().getStringExtra("cat").equals("challenges"))
		{
			db_other.updateResultInChallenge(getIntent().getStringExtra("subcat"), actual_percentage+"",customSharedPreference.getString("language","english"));
		}
		else if(getIntent().getStringExtra("cat").equals("just-for-fun"))
		{
			db_other.updateResultJustForFun(getIntent().getStringExtra("subcat"), actual_percentage+"",customSharedPreference.getString("language","english"));
		}
		int highScore;
		// The first column is either the text "no data" or a stored score as a numeric string;
		// moveToFirst assumes the cursor has a row.
		Cursor cur = dbOffline.retriveLastAndHighScore();
		cur.moveToFirst();
		if(!cur.getString(0).equals("no data"))
		{
			highScore = Integer.parseInt(cur.getString(0));
			// The high score is only raised: with a stored 80, a result of 77 leaves it, while 85
			// replaces it; with no data any result is stored.
			if(actual_percentage>highScore)
			{
				dbOffline.updateHighscore(actual_percentage+"");
			}
		}
		else
		{
			dbOffline.updateHighscore(actual_percentage+"");	
		}
		cur.close();

		Log.d("CommonUtils.totalPlayed", ""+CommonUtils.totalPlayed);
		CommonUtils.score = actual_percentage;

		// The rate dialog shows when the played count is a multiple of 3, including 0, unless the
		// user already chose to rate; answering "no" does not stop later prompts.
		if(CommonUtils.totalPlayed % 3 == 0 && !customSharedPreference.getString("rateApp", "").equalsIgnoreCase("yes"))
			showRateDialog();

		// The share dialog appears for 61 percent and above; exactly 60 does not trigger it.
		if(actual_percentage > 60 ) {

			FragmentManager fm = getSupportFragmentManager();
			ShareApp dialog = new ShareApp();
			dialog.setCancelable(false);
			dialog.show(fm, "share");
		}

	}

	/**
	 * Any exception from the connection check is printed and treated as no connection, so callers
	 * only ever see true or false.
	 */
	boolean chkConnection()
	{
		boolean isConnected = false;
		try{
			isConnected  = WaitForInternetCallback.checkConnection(this);
		}catch(Exception e){
			e.printStackTrace();
		}
		return isConnected;
	}

	/**
	 * Arguments go in the same order and with the same values as the live postData call in
	 * PostResultTask, so a stored row can later be replayed field by field; the empty subcategory
	 * becomes "offline" on replay.
	 */
	void insertRow(){
		dbOfflineData.insertRowOffline
		(
				versionName, // app_version
				cat, // category
				"",
				gps.networktype()+"- "+"lat:"+gps.getLatitude()+",long:"+gps.getLongitude(), // gps_location
				getIMEINumber(), // imei_no
				gps.getAddress(), // location
				UtilsIPAddress.getIPAddress(true)+","+UtilsIPAddress.getIPAddress(false), // ips
				UtilsIPAddress.getMACAddress("wlan0")+","+UtilsIPAddress.getMACAddress("eth0"), // mac_address
				dbOffline.retriveUserName() , // user_name
				cat, // notification_category - catname
				getAndroidVersion()+"", // os_version
				uuid, // session_id
				"random", // quiz_type
				" ", // set_id
				"apps", //src
				qids, // qids
				dbOffline.retriveUserId(), // user email id
				login_src, // login through
				customSharedPreference.getString("fb_thumbnail", " "),
				customSharedPreference.getString("language","english")
		);				
	}	


	/**
	 * Returns an empty string instead of null when the telephony service reports no device id.
	 */
	String getIMEINumber()
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		return deviceId == null ? "" : deviceId;
	}

	int getAndroidVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Fetches the user's rank in the background with the stored username and email, falling back
	 * to the name and id from the quiz database, and shows it on the UI thread afterwards.
	 */
	private class GetRank extends AsyncTask<Object, Object, Object> 
	{
		ArrayList<String> rank = new ArrayList<String>();
		int err = 0;
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			// err stays 0 only when doInBackground did not throw. In that case the rank is shown.
			if(err!=1)
			{
				((TextView) findViewById(R.id.rank)).setText(rank.get(2));
			}
			else if(rank.size() == 0 )
			{
				findViewById(R.id.rank).setVisibility(View.GONE);
				findViewById(R.id.rank_title).setVisibility(View.GONE);
				Toast.makeText(Result.this, "Rank cannot be calculated due to some error.", Toast.LENGTH_SHORT).show();
			}

		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object doInBackground(Object... arg0) 
		{
			try 
			{
				// The third element of the parsed list is shown as the rank. A shorter list throws
				// and sets err to 1.
				rank = JsonParser.parseRank(Result.this,Constant.RANK_URL,customSharedPreference.getString("username", dbOffline.retriveUserName()),customSharedPreference.getString("email_id",dbOffline.retriveUserId()));
				rank.get(2);
			} 
			catch (Exception e1)
			{
				err = 1;
				e1.printStackTrace();

			}

			return null;
		}
	}

	/**
	 * Posts results in one of two modes: "offlineData" replays every queued row, and any other
	 * mode (onCreate passes "liveData") posts the current attempt.
	 */
	public class PostResultTask extends AsyncTask<Object, Object, Object> {
		String mode;
		int err = 0;
		PostResultTask(String mode)
		{
			this.mode = mode;
		}

		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			// Queued rows are removed only in offline mode and only when no exception was caught,
			// so a failed replay leaves them for the next connected result.
			if(mode.equals("offlineData"))
			{
				if(err == 0)
					dbOfflineData.deleteRowOffline();			
			}
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Object doInBackground(Object... arg0) 
		{
			try
			{
				// The connection is checked again in the background, because it may have dropped
				// since the task was started.
				if (chkConnection()) 
				{
					if(mode.equals("offlineData"))
					{
						// This local list shadows the activity's question list and holds the
						// queued offline rows instead.
						List<ItemModelOffline> itemModelList = dbOfflineData.retriveAllOffline();
						for(int i = 0;i < itemModelList.size();i++)
						{
							ItemModelOffline itm = itemModelList.get(i);

							PostData.postData(
									itm.getApp_version(), 
									itm.getCategory(), 
									itm.getSub_category() + "offline", 
									itm.getGps_location(), 
									itm.getImei_no(),
									itm.getLocation(),
									itm.getIps(),
									itm.getMac_address(),
									itm.getUser_name(),
									itm.getNotification_category(),
									itm.getOs_version(),
									itm.getSession_id(),
									itm.getQuiz_type(),
									itm.getSet_id(),
									itm.getSrc(),
									itm.getQids(),
									itm.getUser_id(),
									itm.getLogin_src(),
									itm.getFb_thumbnail(),
									itm.getLanguage_id()
									);	
						}
					}
					else
					{
						// The detailed record is posted only for the gk_quiz type; every live post
						// still sends the summary through postNewData below.
						if(customSharedPreference.getString("type", "gk_quiz").equalsIgnoreCase("gk_quiz"))
						{
							PostData.postData
							(
									versionName, // app_version
									cat, // category
									"",
									gps.networktype()+"- "+"lat:"+gps.getLatitude()+",long:"+gps.getLongitude(), // gps_location
									getIMEINumber(), // imei_no
									gps.getAddress(), // location
									UtilsIPAddress.getIPAddress(true)+","+UtilsIPAddress.getIPAddress(false), // ips
									UtilsIPAddress.getMACAddress("wlan0")+","+UtilsIPAddress.getMACAddress("eth0"), // mac_address
									dbOffline.retriveUserName() , // user_name
									cat, // notification_category - catname
									getAndroidVersion()+"", // os_version
									uuid, // session_id
									"random", // quiz_type
									" ", // set_id
									"apps", //src
									qids, // qids
									dbOffline.retriveUserId(), // user email id
									login_src, // login through
									customSharedPreference.getString("fb_thumbnail", " "),
									customSharedPreference.getString("language","english")
									);
						}

						String username = customSharedPreference.getString("username", dbOffline.retriveUserName());
						String DisplayName = customSharedPreference.getString("displayname", "");
						// An empty username or the text "0" is replaced with the stored display
						// name before posting.
						if(username.length() == 0 || username.equalsIgnoreCase("0"))
							username = DisplayName;

						// The time left of 200 sec, scaled by the share answered right and
						// truncated. For example, 9 of 10 in 50 sec gives (200-50)*9/10 = 135.
						int time_bonus = (200 - time_taken)*right/total_questions;
						// Unanswered questions are total minus right and wrong, for example 10 -
						// (7 + 2) = 1. The last argument adds percentage and bonus as numbers
						// before turning them into text, since both ints come before the string:
						// 77 + 135 gives "212".
						PostData.postNewData(customSharedPreference.getString("userId", ""),
								username
								,customSharedPreference.getString("email_id",dbOffline.retriveUserId())
								,qids,
								total_questions, right, wrong, 
								total_questions - (right + wrong),
								customSharedPreference.getLong("unix_start_time_stamp", 0), customSharedPreference.getLong("unix_stop_time_stamp", 0), 
								200L, "gk", actual_percentage+"", actual_percentage+time_bonus+"" );

						
						System.out.println("\nunix_start_time_stamp : : :  : : result "+customSharedPreference.getLong("unix_start_time_stamp", 0));
						System.out.println("\nunix_stop_time_stamp : : :  : : result "+customSharedPreference.getLong("unix_stop_time_stamp", 0));
						System.out.println("\n"+(customSharedPreference.getLong("unix_stop_time_stamp", 0) - customSharedPreference.getLong("unix_start_time_stamp", 0))+" difference time bonus : : :  : : result ");
						
					}
				}
			}
			catch(Exception e)
			{
				// Any exception from parsing or posting lands here; in offline mode it keeps the
				// queued rows from being deleted.
				err = 1;
			}

			return null;
		}
	}

	void initWidget(){

		leaderboard = (ImageView) findViewById(R.id.leaderboard);

		// fillUrls has to run before the length checks below, which read the URLs it sets.
		Constant.fillUrls(this);

		// If any one of the four URLs is empty the rank views and leaderboard are hidden; the
		// else-if chain means hide runs at most once.
		if(Constant.RANK_URL.length() == 0 )
		{
			hide();
		}
		else if(Constant.GK_LOGIN.length() == 0)
		{
			hide();
		}

		else if(Constant.JUSTFORFUN_LOGIN.length() == 0)
		{
			hide();
		}

		else if(Constant.CHALLENGE_LOGIN.length() == 0 )
		{
			hide();

		}
		TextView profile = (TextView)findViewById(R.id.profile);
		profile.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Result.this, new String[]{"Footer","Footer","Profile ","Foot_prfl"});
				Intent i = new Intent(Result.this, UserInfo.class);
				startActivity(i);
			}
		});

		TextView settings = (TextView)findViewById(R.id.settings);
		settings.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Result.this, new String[]{"","Footer","Settings ","Foot_sett"});
				Intent i = new Intent(Result.this, Settings.class);
				startActivity(i);
			}
		});

		TextView help = (TextView)findViewById(R.id.help);
		help.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Result.this, new String[]{"","Footer","Help","Foot_help"});
				String to[] = {"support@quizapp.example"};
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
				// The subject line carries a fixed version number that is separate from
				// versionName read in onCreate.
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,"GK Quiz ver 3.7: Issue Reported by user.");
				String detail = "\nFeedback: \n";
				emailIntent.putExtra(Intent.EXTRA_TEXT,detail);
				try {
					startActivity(Intent.createChooser(emailIntent,"Send mail..."));
				}
				catch (android.content.ActivityNotFoundException ex) {
				}
			}
		});

		TextView home = (TextView)findViewById(R.id.home);
		home.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Result.this, new String[]{"","Footer","Home ","Foot_home"});
				Intent i = new Intent(Result.this, Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(i);
			}
		});

		josh_logo = (ImageView)findViewById(R.id.josh_logo_title);
		josh_logo.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(Result.this, Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
				startActivity(i);
			}});


		ImageView image = (ImageView)findViewById(R.id.trophy);

		// The stored profile thumbnail is loaded only when its URL is not blank and a connection
		// is found; otherwise the built-in trophy drawable is shown.
		if(customSharedPreference.getString("fb_thumbnail", "").trim().equals("") || !chkConnection()) {
			Drawable drawable = getResources().getDrawable(R.drawable.trophy);

			image.setImageDrawable(drawable);
		}
		else {
			new LoadImage(customSharedPreference.getString("fb_thumbnail", "").trim(),image).execute(null,null,null);
		}

	}

	/**
	 * Hides the rank label, the rank value and the leaderboard together, used when a required URL
	 * is missing.
	 */
	private void hide() {
		findViewById(R.id.rank_title).setVisibility(View.GONE);
		findViewById(R.id.rank).setVisibility(View.GONE);
		leaderboard.setVisibility(View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();  // Always call the superclass method first
		// Entering and leaving the foreground are reported in pairs from onResume and onPause so
		// the analytics session matches the time this screen is visible.
		comScore.onEnterForeground();
	}

	@Override
	public void onPause() {
		super.onPause();  // Always call the superclass method first
		comScore.onExitForeground();
	}

	private void showRateDialog() {
		FragmentManager fm = getSupportFragmentManager();
		Rateit dialog = new Rateit();
		dialog.setCancelable(false);
		dialog.show(fm, "Yes/No Dialog");
	}

	@Override
	public void onFinishRateDialog(String msg) {
		// Choosing "Rate Now" stores "yes", which stops later rate prompts, then opens the store
		// app; if no app handles the market scheme it falls back to the store web page.
		if(msg.equalsIgnoreCase("Rate Now")){
			SharedPreferences.Editor editor = customSharedPreference.edit();
			editor.putString("rateApp", "yes");
			editor.commit();
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.weldazo.zalrira.josh.gkquiz")));
			}
			catch (ActivityNotFoundException e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz")));
			}
		}else{
			// Any other answer stores "no", which still allows the dialog to show again on a later
			// multiple of 3.
			SharedPreferences.Editor editor = customSharedPreference.edit();
			editor.putString("rateApp", "no");
			editor.commit();
		}

	}

	@Override
	public void onFinishShareDialog(String msg) {

		String shareMsg;
		if(customSharedPreference.getString("language","english").equals("english"))
		{
			// The English text joins "scored" and the percentage with no space between them.
			shareMsg = "Hey I just scored"+actual_percentage+" % while playing "+CommonUtils.quiz_name+" quiz in GK quiz champion app. Download this app & check your score. \n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz";
		}
		else
		{
			shareMsg = "मैंने स्कोर किया "+actual_percentage+"% GK Quiz Champion app में "+CommonUtils.quiz_name+" quiz खेलकर. डाउनलोड करो ये एप और चेक करो अपना स्कोर. \n https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz  ";
		}

		// Only the "Share" answer opens the chooser and records that the high-score share was
		// done; any other answer does nothing.
		if(msg.equalsIgnoreCase("Share")){
			Intent sharingIntent = new Intent( Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMsg);
			startActivity(Intent.createChooser(sharingIntent, ""));

			SharedPreferences.Editor editor = customSharedPreference.edit();
			editor.putString("shared60", "shared");
			editor.commit();
		}

	}
}
