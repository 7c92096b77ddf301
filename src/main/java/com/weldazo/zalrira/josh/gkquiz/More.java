/*
 * Shows the HTML string passed in the "text" intent extra as formatted text, with a close label
 * that finishes the activity.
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

public class More extends Activity
{
	TextView close;
	String more;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more);
		
		// The close label is drawn with this bundled font file.
		Typeface font = Typeface.createFromAsset(getAssets(), "fontawesome-webfont.ttf");
		more = getIntent().getStringExtra("text");
		close = (TextView) findViewById(R.id.close);
		close.setTypeface(font);
		
		close.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				finish();
				
			}
		});
		TextView about = (TextView)findViewById(R.id.aboutText);
		
		// Concatenating with "" means a missing extra shows the text "null" instead of throwing.
		about.setText(Html.fromHtml(""
				+more));
	}
	
}
