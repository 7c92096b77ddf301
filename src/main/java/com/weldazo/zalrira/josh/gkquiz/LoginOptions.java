/*
 * Login screen offering three routes: the app's own sign-in, email sign-up, and Facebook. The
 * Facebook path starts in loginToFacebook. onActivityResult hands the result to
 * mFacebook.authorizeCallback, and the dialog's onComplete then fires SessionEvents.onLoginSuccess
 * and calls getProfileInformation. That method fetches the "me" profile asynchronously, saves it
 * to the shared database and to the "mylogin_Prefs" preferences, and then opens EditName.
 * SessionListener is registered with SessionEvents so the Facebook session is saved when
 * authentication succeeds and cleared when logout finishes.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.CommonUtils.AnimationSpeed;
import com.weldazo.zalrira.josh.util.SessionEvents;
import com.weldazo.zalrira.josh.util.SessionEvents.AuthListener;
import com.weldazo.zalrira.josh.util.SessionEvents.LogoutListener;
import com.weldazo.zalrira.josh.util.SessionStore;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOptions extends Activity
{
	LinearLayout button_layout,mProgressBar;

	TextView email_signup,fblogin;
	TextView status;
	ImageView myjosh_signup, gk_champion;
	DatabaseQuiz dbOffline;

	String APP_ID="YOUR_FACEBOOK_APP_ID";
	Facebook mFacebook = new Facebook(APP_ID);
	/**
	 * The runner wraps the same Facebook object, so its requests use the session that authorize
	 * and SessionStore.restore set up.
	 */
	AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
	/**
	 * Request code for the authorize call; onActivityResult sends every request code except 101 to
	 * the Facebook SDK.
	 */
	private static final int AUTHORIZE_ACTIVITY_RESULT_CODE = 1001;

	/**
	 * A single object serves as both the auth and the logout listener.
	 */
	private final SessionListener mSessionListener = new SessionListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, and the custom title layout is
		// applied only if the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login_option1);
		if (customTitleSupported) 
		{
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}

		CommonUtils.sendViewGAAndComS(LoginOptions.this, "login");

		// Uses the database that MoodleApplication opened when the process started.
		dbOffline = MoodleApplication.db;
		
		gk_champion=(ImageView)findViewById(R.id.gk_champion);
		CommonUtils.startRotate(this, true, AnimationSpeed.SLOW, gk_champion, 0);

		// Restores any saved Facebook session into mFacebook before the listeners are registered.
		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(mSessionListener);
		SessionEvents.addLogoutListener(mSessionListener);

		status = (TextView) findViewById(R.id.login_status);
		
		button_layout = (LinearLayout)findViewById(R.id.button_layout);
		mProgressBar = (LinearLayout)findViewById(R.id.progressBar1);
		// Hidden until Facebook login completes, when it replaces the button row.
		mProgressBar.setVisibility(View.GONE);

		myjosh_signup=(ImageView) findViewById(R.id.signup_with_myjosh);
		myjosh_signup.setOnClickListener(new View.OnClickListener() 
		{

			public void onClick(View v) 
			{
				Intent i = new Intent(LoginOptions.this, Signin.class);
				startActivity(i);
				// finish removes this screen, so pressing back from the next screen does not
				// return here.
				finish();
			}
		});
		myjosh_signup.setVisibility(View.VISIBLE);

		fblogin = (TextView) findViewById(R.id.login_with_fb);

		fblogin.setOnClickListener(new OnClickListener() {

			public void onClick(View v) 
			{
				loginToFacebook();
			}
		});
		fblogin.setVisibility(View.VISIBLE);

		email_signup = (TextView) findViewById(R.id.signup_with_email);
		email_signup.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{
				CommonUtils.setEventTracking(LoginOptions.this,new String[]{"Sign Up Page","Home","Email_Signup","Signup_Email"});
				Intent i = new Intent(LoginOptions.this, SignUpEmail.class);
				startActivity(i);
				finish();

			}
		});
	}


	public void loginToFacebook() {

		// Requests the email and publish_stream permissions; the result comes back through
		// onActivityResult with AUTHORIZE_ACTIVITY_RESULT_CODE.
		mFacebook.authorize(this, new String[] {"email","publish_stream" }, AUTHORIZE_ACTIVITY_RESULT_CODE ,
				new Facebook.DialogListener(){
			@Override
			public void onCancel() {
				SessionEvents.onLoginError("Action Canceled");

			}
			@Override
			public void onComplete(Bundle values) 
			{
				// Swaps the buttons for the progress view and then starts the profile request that
				// finishes the login.
				status.setText("You have successfully logged in! please wait...");
				mProgressBar.setVisibility(View.VISIBLE);
				button_layout.setVisibility(View.GONE);
				CommonUtils.setEventTracking(LoginOptions.this,new String[]{"Sign Up Page","Home","Email_FB","Signup_fb"});
				SessionEvents.onLoginSuccess();
				getProfileInformation();
			}
			@Override
			public void onError(DialogError error) {
				// Shows the error on screen and also reports it through SessionEvents.
				status.setText("Error :" +error.toString()+" try again.");
				SessionEvents.onLoginError(error.getMessage());
			}
			@Override
			public void onFacebookError(FacebookError fberror) {
				status.setText("Error :" +fberror.toString()+" try again.");
				SessionEvents.onLoginError(fberror.getMessage());
			}
		});
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Pass on the activity result to the helper for handling
		if(requestCode==101){
			if(resultCode==1){
				onBackPressed();
			}

		}else{
			if (mFacebook != null) 
			{
				try {
					mFacebook.authorizeCallback(requestCode, resultCode, data);
				} catch (Exception e) {
					Log.e("exception", "exception fb callback onactivityresult");
				}
			} else {
				Log.e("exception", "exception fb null");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	public void getProfileInformation() {
		// The runner calls onComplete off the UI thread with the raw JSON text, which is why the
		// UI work below is posted through runOnUiThread.
		mAsyncRunner.request("me", new RequestListener() {
			@Override
			public void onComplete(String response, Object state) {
				Log.d("Profile", response);
				try {
					JSONObject profile = new JSONObject(response);
					final String name=profile.getString("name");

					final	String id = profile.getString("id");
					final String img_url="http://graph.facebook.com/"+id+"/picture?type=normal";
					// getString throws if "email" is absent. The catch then only prints the trace,
					// so nothing is saved and the screen stays on the progress view.
					final	String email=profile.getString("email");

					// The name is passed in two positions, placeholder text fills the unknown
					// fields, and the date comes from Datetime().
					dbOffline.insertGeneralInfo(name,email, name, "no data", Datetime(), "no data", "no data");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// The preferences are committed before EditName starts, so that screen
							// can read the login data.
							savePreferences(true,name,email,"facebook",img_url);

							Intent i = new Intent(LoginOptions.this, EditName.class);
							startActivity(i);
							finish();

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// These failure callbacks do nothing, so a failed request leaves the progress view
			// showing with no message.
			@Override
			public void onIOException(IOException e, Object state) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
					Object state) {
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
					Object state) {
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) {
			}
		});
	}

	/**
	 * Makes a blocking Graph request for "me" on a background thread; if it fails, the trace is
	 * printed and me stays null.
	 */
	private class FbLoginTask extends AsyncTask<Void, Void, Void> {
		private JSONObject me;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) { 
			try {
				me = new JSONObject(mFacebook.request("me"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Writes the login state to "mylogin_Prefs", clears userId to an empty string, and sets
	 * login_src to "facebook".
	 */
	private void savePreferences(Boolean login_status,
			String name, String email, String logintype,String profile_thumbnail) {
		SharedPreferences customSharedPreference = getSharedPreferences(
				"mylogin_Prefs", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = customSharedPreference.edit();

		editor.putBoolean("login_status", login_status);
		editor.putString("userId", "");
		editor.putString("username", name);
		editor.putString("email_id", email);
		editor.putString("login_src", "facebook");
		editor.putString("fb_thumbnail", profile_thumbnail);
		// commit writes synchronously, so the values are stored before the caller moves on.
		editor.commit();
	}

	/**
	 * Formats the current time with the pattern "dd MMM yyyy"; the month abbreviation depends on
	 * the default locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String Datetime() {

		Calendar c = Calendar.getInstance();

		SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
		return df.format(c.getTime());
	}



	/**
	 * When authorization succeeds, signals login success and starts FbLoginTask; cancel and both
	 * error types are reported as login errors.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			SessionEvents.onLoginSuccess();

			try {
				new FbLoginTask().execute();
			} catch (Exception e) {

			}

		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	/**
	 * Keeps the stored Facebook session in step with login events: it saves the session on
	 * authentication success and clears it when logout finishes.
	 */
	private class SessionListener implements AuthListener, LogoutListener {

		public void onAuthSucceed() {
			SessionStore.save(mFacebook, LoginOptions.this);
		}

		public void onAuthFail(String error) {
		}

		public void onLogoutBegin() {
		}

		public void onLogoutFinish() {
			SessionStore.clear(LoginOptions.this);
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onExitForeground in onPause, so comScore can track the time this screen is
		// in the foreground.
		comScore.onEnterForeground();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();

	}

}
