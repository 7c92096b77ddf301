/*
 * Opens a login page, chosen by the stored "type" preference, in a WebView with JavaScript and DOM
 * storage enabled, and shows a progress bar while pages load. onCreate maps the preference to an
 * address, routes the footer clicks to this activity's onClick and calls loadURL. loadURL either
 * loads the page or shows a dialog offering retry or exit. MyWebViewClient keeps navigation inside
 * the view, and onDestroy wipes form data, history and cookies.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.comscore.analytics.comScore;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;

public class WebviewActivity extends Activity implements View.OnClickListener {
	WebView wv;
	ProgressBar progress_bar;
	/**
	 * Holds the preference value until onCreate swaps in a login address. "fun" becomes
	 * Constant.JUSTFORFUN_LOGIN, while a value other than the three known keys is passed to
	 * loadUrl unchanged.
	 */
	String url = "";
	SharedPreferences customSharedPreference;
	ImageView josh_logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);

		customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Context.MODE_PRIVATE);
		url = customSharedPreference.getString("type", "gk_quiz");

		if (url.equals("challange")) {
			url = Constant.CHALLENGE_LOGIN;
		} else if (url.equals("gk_quiz")) {
			url = Constant.GK_LOGIN;
		} else if (url.equals("fun")) {
			url = Constant.JUSTFORFUN_LOGIN;
		}
		wv = (WebView) findViewById(R.id.wv);
		progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
		
		
		
		// onClick tells the footer views apart by reference, so each must be assigned here before
		// a click can arrive.
		txt_footer_home = (TextView) findViewById(R.id.home);
		txt_footer_home.setOnClickListener(this);

		txt_footer_profile = (TextView) findViewById(R.id.profile);
		txt_footer_profile.setOnClickListener(this);

		txt_footer_help = (TextView) findViewById(R.id.help);
		txt_footer_help.setOnClickListener(this);

		txt_footer_settings = (TextView) findViewById(R.id.settings);
		txt_footer_settings.setOnClickListener(this);

		loadURL();
	}

	/**
	 * Called from onCreate and from the retry button. While offline, each call shows a fresh
	 * dialog instead of loading.
	 */
	void loadURL() {
		if (chkConnection()) {
			wv.setWebViewClient(new MyWebViewClient(progress_bar));
			wv.getSettings().setJavaScriptEnabled(true);
			wv.getSettings().setDomStorageEnabled(true);
			wv.getSettings().setUseWideViewPort(true);
			wv.getSettings().setLoadWithOverviewMode(true);
			wv.getSettings().setBuiltInZoomControls(true);
			wv.loadUrl(url);
			// Enabling cookies lets the login page keep its session cookies until onDestroy
			// removes them.
			CookieSyncManager.createInstance(this);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
		} else {
			showNoInternetDialogue();
		}
	}

	void showNoInternetDialogue() {
		// A full-screen translucent dialog. With setCancelable(false) the back key cannot dismiss
		// it, so only retry or no closes it.
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.no_internet_black);

		TextView retry = (TextView) dialog.findViewById(R.id.retry);
		TextView no = (TextView) dialog.findViewById(R.id.no);

		retry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				loadURL();
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				WebviewActivity.this.finish();
			}
		});

		dialog.show();
		dialog.setCancelable(false);

	}

	/**
	 * Treats a failing connection check as offline, so an exception leads to the no-internet
	 * dialog.
	 */
	boolean chkConnection() {
		boolean isConnected = false;
		try {
			isConnected = WaitForInternetCallback.checkConnection(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isConnected;
	}

	class MyWebViewClient extends WebViewClient {
		ProgressBar progress_bar;

		public MyWebViewClient(final ProgressBar progress_bar) {
			this.progress_bar = progress_bar;
		}

		@Override
		public void onPageStarted(final WebView view, final String url,
				final Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(" onPageStarted", url);
			// The bar stays visible from a page's start until onPageFinished hides it.
			progress_bar.setVisibility(View.VISIBLE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {

			// Loads the link in this same view, so tapped links stay inside the activity instead
			// of opening another app.
			view.loadUrl(url);
			Log.d(" shouldOverrideUrlLoading", url);
			return false;

		}

		@Override
		public void onPageFinished(final WebView view, final String url) {
			progress_bar.setVisibility(View.GONE);
			Log.d(" onPageFinished", url);
			super.onPageFinished(view, url);
		}
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		// Back finishes the activity on key release instead of stepping back through page history.
		// The menu key is consumed so nothing else handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Footer controls, assigned in onCreate and compared by reference in onClick.
	 */
	private TextView txt_footer_home;

	private TextView txt_footer_profile;

	private TextView txt_footer_help;

	private TextView txt_footer_settings;

	@Override
	public void onClick(final View v) {
		if (v == txt_footer_home) {
			CommonUtils.setEventTracking(this, new String[]{"Footer", "Footer", "Help", "Foot_home"});
			final Intent ii = new Intent(WebviewActivity.this, Home.class);
			ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(ii);
		} else if (v == txt_footer_help) {
			CommonUtils.setEventTracking(this, new String[]{"Footer", "Footer", "Help", "Foot_help"});
			String[] TO = { "support@quizapp.example" };
			final Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.setType("text/html");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT,
					"GK Quiz ver 3.7: Issue Reported by user.");
			String detail = "\nFeedback: \n";
			emailIntent.putExtra(Intent.EXTRA_TEXT, detail);
			try {
				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} catch (ActivityNotFoundException ex) {

			}
		} else if (v == txt_footer_profile) {
			final Intent i = new Intent(WebviewActivity.this, UserInfo.class);
			this.startActivity(i);
			CommonUtils.setEventTracking(this, new String[]{"Footer", "Footer", "Profile ", "Foot_prfl"});
		} else if (v == txt_footer_settings) {
			CommonUtils.setEventTracking(this, new String[]{"Footer", "Footer", "Settings ", "Foot_sett"});
			final Intent i = new Intent(WebviewActivity.this, Settings.class);
			// setFlags replaces all flags, so SINGLE_TOP is the only one set. A Settings screen
			// already on top is reused rather than started again.
			i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivity(i);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		comScore.onEnterForeground();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}
	
	/**
	 * Clears form data, history, find matches and every stored WebView cookie, so the next visit
	 * starts without the previous login session.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		wv.clearFormData();
		wv.clearHistory();
		wv.clearMatches();
		CookieSyncManager.createInstance(WebviewActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

}
