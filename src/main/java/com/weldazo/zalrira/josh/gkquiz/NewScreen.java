/*
 * Shows text passed in the "msg" extra, rendered from HTML, inside the More screen's layout, with
 * a close icon that finishes the activity.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

/**
 * Shows the message of a push notification (the "msg" extra, HTML) in More's layout.
 */
public class NewScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// This must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);

		TextView close = (TextView) findViewById(R.id.close);
		// The close text is drawn with an icon font from the assets.
		close.setTypeface(Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf"));
		close.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});

		// A missing extra shows empty text instead of passing null to fromHtml.
		String msg = getIntent().getStringExtra("msg");
		((TextView) findViewById(R.id.aboutText)).setText(Html.fromHtml(msg == null ? "" : msg));
	}
}
