/*
 * Shows a static about screen with no title bar: a close control, drawn in an icon font loaded
 * from assets, finishes the activity, and a block of HTML text with a clickable link fills a text
 * view.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class About extends Activity {
	TextView close;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, because the framework
		// throws if a window feature is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		// The font is read from the app's assets folder by file name, so the file must be there or
		// creating the typeface fails.
		Typeface font = Typeface.createFromAsset(About.this.getAssets(),
				"fontawesome-webfont.ttf");

		close = (TextView) findViewById(R.id.close);
		close.setTypeface(font);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView about = (TextView) findViewById(R.id.aboutText);
		// Html.fromHtml turns the markup into styled text: the br tags give the line breaks, and
		// the plain newlines are collapsed as whitespace.
		about.setText(Html
				.fromHtml("<b><u>Study Portal</u></b> <br><br>"
						+ "<a href='http://www.studyportal.example'>www.studyportal.example</a> is India's number one education portal catering to a large target audience. It is responsible in providing precise information, study material, practice test papers, current affairs, GK and several other multimedia tools for board/competitive/entrance exams like CBSE, MBA, Banking, SSC, IAS, UGC and many more. \n\n <br><br><br>"
						+ "<b><u>Current Affairs April 2014</u></b><br><br>"
						+ "Current affairs for the month of April 2014 covers important events of International and bilateral importance that had an impact on Indian relationship with the world, Indian Economy or the World itself.<br><br>"
						+ "Updates on National Affairs of India, Important decisions by the Government and more.<br><br>"
						+ "Everyday affairs of Indian and World Economy. <br><br>"
						+ "Updates from the world of Science and Technology as well as Environment and Ecology. <br><br>"
						+ "Information of National importance in the field of Judicial, Executive and Legislative Development, Sports Updates. <br><br>"
						+ "Decisions of different States. <br><br>"
						+ "Launch of New Book, important appointments, important awards, and constitution of Commissions and Committees. <br><br>"
						+ "Personalities who made the News, Important Dates and more. <br><br>"
						+ "The April 2014 current affairs will help enrich the general awareness of aspirants preparing for competitive exams like Civil Services, Bank Clerk, Bank PO, Bank Specialist Officers, SSC, CDS, NDA, MBA and other exams. <br><br>"));
		// Without LinkMovementMethod the anchor would be styled as a link, but tapping it would
		// open nothing.
		about.setMovementMethod(LinkMovementMethod.getInstance());

	}
}
