/*
 * Shows the stored user's profile and lets the nickname be edited in place. onCreate loads
 * preferences and sets the title layout; everything after that runs only inside the branch taken
 * when the custom title was granted. That branch wires the footer through initWidget, localizes
 * the labels, reads one row of user data and binds the edit, save and close controls. Editing
 * swaps the nickname label for a text box with save and close, and saving writes the trimmed name
 * to both the database and the "displayname" preference. onResume and onPause report foreground
 * changes to analytics.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.util.CommonUtils;

public class UserInfo extends Activity {
	TextView goto_category_page;
	TextView average,txt_average;
	TextView highestscore,txt_highestscore;
	TextView name;
	TextView lastscore,txt_lastscore;
	TextView userid,txt_myprofile,txt_welcome,txt_email;
	TextView lastlogin,txt_lastlogin;
	TextView settings, help, home,profile;
	TextView nickname,txt_nickname;
	TextView edit,close;
	EditText editname;
	Button save;

	DatabaseQuiz dbOffline;
	Cursor cursor;
	SharedPreferences customSharedPreference;
	ImageView josh_logo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		customSharedPreference = getSharedPreferences("mylogin_Prefs",
				Context.MODE_PRIVATE);

		setContentView(R.layout.user_information);
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
			
			// Every step from here to the cursor read sits inside this branch, so none of it runs
			// when the custom title request is refused.
			dbOffline = MoodleApplication.db;

			CommonUtils.sendViewGAAndComS(this, "User Profile");
			
			initWidget();
			
			txt_myprofile=(TextView)findViewById(R.id.txt_myprofile);
			txt_welcome=(TextView)findViewById(R.id.txt_welcome);
			txt_email=(TextView)findViewById(R.id.txt_email);
			txt_average=(TextView)findViewById(R.id.txt_average);
			txt_lastlogin=(TextView)findViewById(R.id.txt_lastlogin);
			txt_highestscore=(TextView)findViewById(R.id.txt_highestscore);
			txt_nickname=(TextView)findViewById(R.id.txt_nickname);
			txt_lastscore=(TextView)findViewById(R.id.txt_lastscore);
			
			// The four footer fields set in this block are non-null only because initWidget ran
			// just above. Moving this block before that call would throw.
			if (customSharedPreference.getString("language", "english").equals("hindi")) {
				txt_myprofile.setText("मेरा प्रोफ़ाइल");
				txt_welcome.setText("आपका स्वागत है");
				txt_email.setText("ईमेल आइडी");
				txt_average.setText("औसत अंक");
				txt_lastlogin.setText("अंतिम लॉगइन");
				txt_highestscore.setText("उच्चतम अंक");
				txt_nickname.setText("उप नाम");
				txt_lastscore.setText("अंतिम अंक");
				settings.setText(R.string.settings_h);
				help.setText(R.string.help_h);
				home.setText(R.string.more_h);
				profile.setText(R.string.profile_h);
			}
			
			
			name = (TextView) findViewById(R.id.name);
			userid = (TextView) findViewById(R.id.userid);
			average = (TextView) findViewById(R.id.average);
			lastlogin = (TextView) findViewById(R.id.lastlogin);
			highestscore = (TextView) findViewById(R.id.highestscore);
			lastscore = (TextView) findViewById(R.id.lastscore);
			
			nickname = (TextView) findViewById(R.id.nickname);

			
			
			// The cursor stays open while the listeners are wired and is closed in the finally
			// block once its values are copied into the views.
			cursor = dbOffline.retriveUserData();
			cursor.moveToFirst();

			goto_category_page = (TextView) findViewById(R.id.category);
			goto_category_page.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(UserInfo.this, Home.class);
					startActivity(i);
				}
			});
			
			edit = (TextView) findViewById(R.id.edit);
			save = (Button) findViewById(R.id.edit_save);
			close=(TextView)findViewById(R.id.close);
			// Leaves edit mode without saving. editname is assigned only after this listener is
			// registered, which works because the field is read when the click happens.
			close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CommonUtils.show(edit);
					CommonUtils.show(nickname);
					CommonUtils.hide(editname);
					CommonUtils.hide(save);
					CommonUtils.hide(close);
					
				}
			});
			
			editname = (EditText) findViewById(R.id.edit_box);
			// The box starts with the current label text, so anything left in it from a closed
			// edit is replaced.
			edit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							editname.setText(nickname.getText());
							CommonUtils.hide(edit);
							CommonUtils.hide(nickname);
							CommonUtils.show(editname);
							CommonUtils.show(save);
							CommonUtils.show(close);
						}
					});

			save.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(final View v) {
							// Whitespace-only input trims to empty and is rejected with a toast,
							// leaving the stored nickname unchanged.
							if(editname.getText().toString().trim().equals("")){
								Toast.makeText(UserInfo.this, "nickname can not be empty", Toast.LENGTH_LONG).show();
							}else{
								dbOffline.updateNickName(editname.getText().toString().trim());
								// commit writes the preference synchronously, so the new display
								// name is stored before the label changes.
								customSharedPreference.edit().putString("displayname", editname.getText().toString().trim()).commit();
								nickname.setText(editname.getText().toString().trim());
								CommonUtils.show(edit);
								CommonUtils.show(nickname);
								CommonUtils.hide(editname);
								CommonUtils.hide(save);
								CommonUtils.hide(close);
								Toast.makeText(UserInfo.this, "nickname updated successfully", Toast.LENGTH_LONG).show();
							}
						}
					});
			
			

			// Columns 0 to 6 fill, in order, name, user id, average, last login, highest score,
			// last score and nickname. Scores get a percent sign and the "no data" placeholder is
			// blanked: "72" shows as "72%", while "no data" becomes "no data%" and then empty.
			try {
				name.setText(cursor.getString(0));
				userid.setText(cursor.getString(1));
				average.setText((cursor.getString(2) + "%").replace("no data%", ""));
				lastlogin.setText(cursor.getString(3));
				highestscore.setText((cursor.getString(4) + "%").replace("no data%", ""));
				lastscore.setText((cursor.getString(5) + "%").replace("no data%", ""));
				nickname.setText(cursor.getString(6));

			} catch (Exception e) {
				// An empty result makes getString throw. The trace is printed, the views keep
				// their layout text and the cursor is still closed.
				e.printStackTrace();
			} finally {
				cursor.close();
			}
		}

	}

	/**
	 * The profile control is only looked up, so its label can be localized. Settings, home and the
	 * logo all start their targets with CLEAR_TOP, which reuses an existing instance in the back
	 * stack and closes the screens above it.
	 */
	void initWidget() {
		profile=(TextView)findViewById(R.id.profile);
		settings = (TextView) findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(UserInfo.this, Settings.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

		help = (TextView) findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String[] TO = { "support@quizapp.example" };
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// setType clears the mailto data set on this line, so the chooser matches on the
				// text/html type. When no app handles it, the exception is caught and ignored.
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");
				emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
				emailIntent
						.putExtra(Intent.EXTRA_SUBJECT,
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

		home = (TextView) findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(UserInfo.this, Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		josh_logo = (ImageView) findViewById(R.id.josh_logo_title);
		josh_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(UserInfo.this, Home.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}


	/**
	 * onResume and onPause report entering and leaving the foreground to the analytics library, so
	 * the two calls must stay paired.
	 */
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




}
