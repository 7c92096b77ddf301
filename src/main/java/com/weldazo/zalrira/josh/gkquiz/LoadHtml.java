/*
 * Shows one of three HTML pages bundled in the app's assets in a full-screen WebView with
 * JavaScript enabled. The page is chosen by the "top_cat" intent extra, and a close label finishes
 * the activity.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

@SuppressLint("SetJavaScriptEnabled")
public class LoadHtml extends Activity {

	String cat="";
	TextView close;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.load_html);

        // The extra must be present, since a null value would make the equals checks below throw.
        cat = getIntent().getStringExtra("top_cat");
        
        WebView webview = (WebView) findViewById(R.id.load_html);
        WebSettings set = webview.getSettings();
        set.setJavaScriptEnabled(true);
        
        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener()
        {
			
			@Override
			public void onClick(View v) 
			{
				finish();				
			}
		});


        // Any category other than these three leaves the WebView empty.
        if (cat.equals("Disclaimer"))
        	webview.loadUrl("file:///android_asset/disclaimer.html");
        else if(cat.equals("Privacy Policy"))
        	webview.loadUrl("file:///android_asset/privacy_policy.html");
        else if(cat.equals("Terms and Conditions"))
        	webview.loadUrl("file:///android_asset/terms_conditions.html");
    }

}
