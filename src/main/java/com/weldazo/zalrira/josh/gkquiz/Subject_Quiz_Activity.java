/*
 * Shows the subject quiz categories as a list in the preferred language, under a custom title bar
 * and above a footer that opens the profile, settings, help mail and home screens. onCreate loads
 * the "mylogin_Prefs" preferences first, because the footer labels, the list rows and the adapter
 * all read its "language" key. It then wires the footer, fills the title bar, takes the shared
 * category store from MoodleApplication and fills menulist through getMenuList before handing it
 * to a NewsAdapter.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.adapter.NewsAdapter;
import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.parser.JsonParser;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class Subject_Quiz_Activity extends Activity {

	ListView lv;
	SharedPreferences customSharedPreference;
	TextView cat;
	ImageView cat_text;
	ImageView icon;
	ImageView logo;

	TextViewPlus back;

	DbQuizCategory dbmenu;
	/**
	 * Rows shown in lv, filled only by getMenuList. It stays null when the store is empty and
	 * there is no connection, or when the lookup throws.
	 */
	private List<ItemModelCat> menulist;

	NewsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The feature must be requested before setContentView, so the title layout is applied
		// after the content view is set and only when the request was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Context.MODE_PRIVATE);

		setContentView(R.layout.quizzes_activity);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}
		initWidget();

		handleTitleBar();

		// Assigned before getMenuList, which reads it to choose between stored rows and a
		// download.
		dbmenu = MoodleApplication.db_quiz_cat;
		lv = (ListView) findViewById(R.id.lv_quizzes);
		getMenuList();

		// Built after getMenuList so it receives the finished list, and given the same language
		// value that picked the rows.
		adapter = new NewsAdapter(Subject_Quiz_Activity.this, R.layout.list_item,
				menulist, customSharedPreference.getString("language",
						"english"));
		lv.setAdapter(adapter);
	}

	/**
	 * Hides the logo and the title image, and shows the quiz icon, a "Quizzes" caption and a back
	 * control. Back only finishes this screen, returning to whatever started it.
	 */
	void handleTitleBar() {
		logo = (ImageView) findViewById(R.id.josh_logo_title);
		cat_text = (ImageView) findViewById(R.id.top_bar_quiz_txt_title);
		icon = (ImageView) findViewById(R.id.icon_tit);
		icon.setVisibility(View.VISIBLE);
		icon.setBackgroundResource(R.drawable.quizzes);

		back = (TextViewPlus) findViewById(R.id.back_title);

		cat = (TextView) findViewById(R.id.cat_title);

		logo.setVisibility(View.GONE);
		cat_text.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		cat.setVisibility(View.VISIBLE);
		cat.setText("Quizzes");

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Each footer click first records a tracking event naming this screen and the control, then
	 * starts its target. Labels use the Hindi strings only when the stored language is exactly
	 * "hindi".
	 */
	void initWidget() {
		TextView profile = (TextView) findViewById(R.id.profile);
		profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Subject_Quiz_Activity.this, new String[]{"Subject_Quiz", "Footer", "Profile ", "Foot_prfl"});
				Intent i = new Intent(Subject_Quiz_Activity.this, UserInfo.class);
				startActivity(i);
			}
		});

		TextView settings = (TextView) findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Subject_Quiz_Activity.this, new String[]{"Subject_Quiz", "Footer", "Settings ", "Foot_sett"});
				Intent i = new Intent(Subject_Quiz_Activity.this, Settings.class);
				startActivity(i);
			}
		});

		TextView help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Subject_Quiz_Activity.this, new String[]{"Subject_Quiz", "Footer", "Help", "Foot_help"});
				String[] TO = { "support@quizapp.example" };
				// Sent through a chooser. The ActivityNotFoundException catch below means the
				// click does nothing when no app can take the intent.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,
						"GK Quiz ver 3.7: Issue Reported by user.");
				String detail = "\nFeedback: \n";
				emailIntent.putExtra(Intent.EXTRA_TEXT, detail);
				try {
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
				} catch (ActivityNotFoundException ex) {

				}
			}
		});

		TextView home = (TextView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(Subject_Quiz_Activity.this, new String[]{"Subject_Quiz", "Footer", "Home ", "Foot_home"});
				Intent i = new Intent(Subject_Quiz_Activity.this, Home.class);
				// CLEAR_TOP brings an existing Home in the back stack to the front and closes the
				// screens above it, rather than stacking another Home.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		if (customSharedPreference.getString("language", "english").equals(
				"hindi")) {
			profile.setText(getResources().getString(R.string.profile_h));
			settings.setText(getResources().getString(R.string.settings_h));
			help.setText(getResources().getString(R.string.help_h));
			home.setText(getResources().getString(R.string.more_h));
		} else {
			profile.setText(getResources().getString(R.string.profile));
			settings.setText(getResources().getString(R.string.settings));
			help.setText(getResources().getString(R.string.help));
			home.setText(getResources().getString(R.string.more));
		}
	}

	/**
	 * When the store has rows, language "english" uses retriveAllEnglish with the subject_quiz
	 * filter and any other value uses retriveAllHindi. Exceptions are only printed, which leaves
	 * menulist as it was.
	 */
	void getMenuList() {
		try {
			if (dbmenu.getCount() > 0) {
				if (customSharedPreference.getString("language", "english")
						.equals("english")) {
					menulist = dbmenu.retriveAllEnglish("english", "1",
							"subject_quiz");
				} else {
					menulist = dbmenu.retriveAllHindi("hindi", "1");
				}
			} else {
				// With an empty store and a connection, both languages are read back after the
				// parser call and filtered below. With no connection only a toast appears.
				if (WaitForInternetCallback.checkConnection(this)) {

					List<ItemModelCat> menulist_local = new ArrayList<ItemModelCat>();
					JsonParser.parse4Subcategory(
							Subject_Quiz_Activity.this,
							Constant.GK_URL_FOR_JASON,
							dbmenu);

					Constant.fillUrls(Subject_Quiz_Activity.this);
					menulist_local.addAll(dbmenu.retriveAllEnglish("english", "1", "subject_quiz"));
					menulist_local.addAll(dbmenu.retriveAllHindi("hindi", "1"));
					
					menulist = new ArrayList<ItemModelCat>();
					// Keeps the items whose getLanguage matches the preference. For example, with
					// "hindi" and local items [english, hindi, hindi], menulist ends with the two
					// hindi items.
					if (customSharedPreference.getString("language", "english")
							.equals("english")) {
						for (int i = 0; i < menulist_local.size(); i++) {
							if (menulist_local.get(i).getLanguage()
									.equals("english")) {
								menulist.add(menulist_local.get(i));
							}
						}
					} else {
						for (int i = 0; i < menulist_local.size(); i++) {
							if (menulist_local.get(i).getLanguage()
									.equals("hindi")) {
								menulist.add(menulist_local.get(i));
							}
						}
					}
				} else {
					Toast.makeText(Subject_Quiz_Activity.this,
							"No Network! Check your Internet connection!",
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
