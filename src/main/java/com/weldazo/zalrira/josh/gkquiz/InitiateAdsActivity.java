/*
 * Fills the ad SDK's static settings, including which activity to start based on the stored login
 * flag, then initialises the SDK and shows an ad whenever the activity starts.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import seventynine.sdk.SeventynineAdSDK;
import seventynine.sdk.SeventynineConstants;

public class InitiateAdsActivity extends Activity {

	SeventynineAdSDK seventynineAdSDK;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SeventynineConstants.strPublisherId = "YOUR_PUBLISHER_ID";

		SeventynineConstants.strIsStartZoneActive = "0";

		/**
		 * Set context
		 */
		SeventynineConstants.appContext = this.getApplicationContext();

		/**
		 * Set the first activity class path depending on login status
		 */
		SharedPreferences prefs = getSharedPreferences("mylogin_Prefs",
				MODE_PRIVATE);
		// With no stored login_status the flag is false, so the SDK is pointed at LoginOptions;
		// only a stored true sends it to Home.
		boolean loginStatus = prefs.getBoolean("login_status", false);
		if (loginStatus)
			SeventynineConstants.strFirstActivityPath = "com.weldazo.zalrira.josh.gkquiz.Home";
		else
			SeventynineConstants.strFirstActivityPath = "com.weldazo.zalrira.josh.gkquiz.LoginOptions";

		seventynineAdSDK = new SeventynineAdSDK();
		seventynineAdSDK.init(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs after onCreate, so seventynineAdSDK is already initialised when showAd is
		// called.
		seventynineAdSDK.showAd(this);
	}

}
