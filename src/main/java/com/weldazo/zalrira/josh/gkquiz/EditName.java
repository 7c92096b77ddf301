/*
 * Lets the user set a nickname. A non-blank entry is saved in the private preferences and in the
 * quiz database, then the home screen opens and this screen finishes.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.db.DatabaseQuiz;

public class EditName extends Activity {

	Cursor cursor;
	TextView name, goto_category_page;
	EditText editname;
	SharedPreferences customSharedPreference;

	DatabaseQuiz dbOffline;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.edit_name);

		// The database, preferences, views and click handler are all set up inside this block, so
		// they exist only when the custom title feature was granted.
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
			
			dbOffline = MoodleApplication.db;
			
			customSharedPreference = getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
			
			name = (TextView) findViewById(R.id.name_txt);

			editname = (EditText) findViewById(R.id.name);

			goto_category_page = (TextView) findViewById(R.id.login_btn);

			goto_category_page.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The check uses trimmed text, so input made only of spaces is rejected as
					// empty.
					if(editname.getText().toString().trim().equals(""))
					{
						Toast.makeText(EditName.this, "nickname can not be empty", Toast.LENGTH_LONG).show();
					}
					else
					{
						SharedPreferences.Editor editor = customSharedPreference.edit();
						
						// The preference keeps the text exactly as typed, while the database
						// update below receives the trimmed text.
						editor.putString("displayname", editname.getText().toString());
						
						// commit writes the preference synchronously before the next screen
						// starts.
						editor.commit();
						
						dbOffline.updateNickName(editname.getText().toString().trim());
						
						Intent i = new Intent(EditName.this,Home.class);
		                startActivity(i);
						
						// Finishing removes this screen from the back stack, so pressing back on
						// the home screen does not return here.
						EditName.this.finish();
					}
				}
			});

		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key is swallowed; every other key goes to the default key-up handling
		boolean isMenu = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			isMenu = true;

		} else {
			return super.onKeyUp(keyCode, event);
		}
		// Returning true tells the framework that the menu key event was handled.
		return isMenu;

	}

}
