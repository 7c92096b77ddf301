/*
 * Shows the quiz category list. On creation it sets up a custom title bar and a localized footer,
 * then loads categories for the saved language from the local quiz-category table and binds them
 * to a ListView through NewsAdapter. When that table is empty it starts a REDUCEDMENULISTTASK
 * instead, handing it the list view, the table and the list. That task is cancelled on back press
 * and on destroy. The "language" value in the "mylogin_Prefs" preferences decides both which rows
 * are read and which footer strings are shown.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldazo.zalrira.josh.adapter.NewsAdapter;
import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.network.REDUCEDMENULISTTASK;
import com.weldazo.zalrira.josh.util.CommonUtils;

import java.util.List;

public class QuizzesActivity extends Activity {
	ListView lv ;
	NewsAdapter adapter;
	SharedPreferences customSharedPreference;
	/**
	 * Assigned by getMenuList only when the category table already has rows; the background-task
	 * path does not assign it here.
	 */
	private List<ItemModelCat> menulist;
	DbQuizCategory dbmenu;
	TextViewPlus back;
	TextView cat;
	ImageView logo,cat_text,icon;
	/**
	 * Set only when the category table was empty at creation, so the cancel calls in onBackPressed
	 * and onDestroy check it for null first.
	 */
	private REDUCEDMENULISTTASK objtask;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before setContentView, so this comes
		// first. The custom title layout is applied only if the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);
		setContentView(R.layout.quizzes_activity);
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}
		initWidget();
		handleTitleBar();
		// The shared table must be in place before getMenuList, which queries it.
		dbmenu = MoodleApplication.db_quiz_cat;
		lv = (ListView)findViewById(R.id.lv_quizzes);

		getMenuList();	
		adapter = new NewsAdapter(this, R.layout.list_item, menulist,customSharedPreference.getString("language", "english"));
	
		lv.setAdapter(adapter);
	 
	}
	/**
	 * Turns the shared title bar into a quizzes header: the logo and title image are hidden, and
	 * the quizzes icon, the back control and the caption are shown. The back control only finishes
	 * this activity.
	 */
	void handleTitleBar() {
		logo = (ImageView) findViewById(R.id.josh_logo_title);
		cat_text = (ImageView) findViewById(R.id.top_bar_quiz_txt_title);
		icon=(ImageView)findViewById(R.id.icon_tit);
 	 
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
			
		});}
		     
		/**
		 * A positive row count loads from the table; otherwise a background task is started. Only
		 * the exact value "english" takes the English query, and any other saved language takes
		 * the Hindi query. Any exception is printed, and the list is left as it was.
		 */
		void getMenuList(){
		  try
		  {      	  
		       
		      
				 if(dbmenu.getCount() > 0)
				 {
					  
					   if(customSharedPreference.getString("language", "english").equals("english")){
							menulist=dbmenu.retriveAllEnglish("english", "1","gk_quiz");
						
					   }
					   else{
						     menulist=dbmenu.retriveAllHindi("hindi", "1");
					   }
				      
				     
				 }
				  else
			      {
			      	 
			     	  objtask=new REDUCEDMENULISTTASK(this,adapter,dbmenu,lv,menulist,"gk_quiz");
			     	 objtask.execute(new String[] { null, null, null });
			      	
			      
			   }
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		      
		 }
		
		  
		/**
		 * Each footer tap first logs an event through CommonUtils with a footer label and then
		 * opens its screen. Labels use the Hindi resources only when the language is exactly
		 * "hindi", so a value that is neither "english" nor "hindi" shows English labels beside
		 * the Hindi list from getMenuList.
		 */
		void initWidget() {
			
			TextView profile=(TextView)findViewById(R.id.profile);
			profile.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CommonUtils.setEventTracking(QuizzesActivity.this,new String[]{"Footer", "Footer", "Profile ", "Foot_prfl"});
					Intent i=new Intent(QuizzesActivity.this, UserInfo.class);
					startActivity(i);
				}
			});
			 
			TextView settings=(TextView)findViewById(R.id.settings);
			settings.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CommonUtils.setEventTracking(QuizzesActivity.this,new String[]{"Footer", "Footer", "Settings ", "Foot_sett"});
					Intent i=new Intent(QuizzesActivity.this, Settings.class);
					startActivity(i);
				}
			});
			 
			 
			TextView  help=(TextView)findViewById(R.id.help);
			help.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CommonUtils.setEventTracking(QuizzesActivity.this,new String[]{"Footer", "Footer", "Help", "Foot_help"});

					String[] TO = { "feedback@example.com" };				
					Intent emailIntent = new Intent(Intent.ACTION_SEND);

					emailIntent.setData(Uri.parse("mailto:"));
					emailIntent.setType("text/html");

					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,TO);

					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GK Quiz ver 3.7: Issue Reported by user.");
					String detail="\nFeedback: \n";	
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, detail);

					// If no app can handle the chooser, the exception is caught and the tap does
					// nothing.
					try {
						startActivity(Intent.createChooser(emailIntent,
								"Send mail..."));

					} catch (android.content.ActivityNotFoundException ex) {

					}
				}
			});
			
			TextView home=(TextView)findViewById(R.id.home);
			home.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CommonUtils.setEventTracking(QuizzesActivity.this,new String[]{"Footer", "Footer", "Home ", "Foot_home"});
					Intent i=new Intent(QuizzesActivity.this, Home.class);
					 
					// CLEAR_TOP removes activities above an existing Home in the task instead of
					// stacking another Home on them.
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			});
		if (customSharedPreference.getString("language", "english").equals("hindi")) {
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
		@Override
		public void onBackPressed() {
		 
			super.onBackPressed();
			 
			// cancel(true) also interrupts the task if it is still running.
			if (objtask!=null)
				  { 
				    objtask.cancel(true);
				  }	 
					
		}
		
		@Override
		protected void onDestroy() {
		  super.onDestroy();
			 
			// Cancels on destroy as well, which covers exits other than the back key, such as
			// finish() from the title bar; cancelling a task that is already cancelled has no
			// effect.
			if (objtask!=null)
			  {
		        objtask.cancel(true);
			  }	 
				 
			 
				 
		}

}
