/*
 * Lists either challenge quizzes or just-for-fun quizzes, chosen by the "type" extra, with footer
 * buttons for profile, settings, help mail and home. On each resume the list is built from the
 * DBOther cache when it has rows and the 24-hour check returns false; otherwise GetListTask
 * downloads the quizzes through Parser into the database and then builds the same list. Unplayed
 * quizzes come first, sorted, followed by played ones. Tapping an unplayed quiz opens its
 * instruction screen, and tapping a played one only shows a toast.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.adapter.OtherAdapterNew;
import com.weldazo.zalrira.josh.db.DBOther;
import com.weldazo.zalrira.josh.model.ItemModelOther;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.parser.Parser;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;

import java.util.ArrayList;
import java.util.Collections;

public class ChallangeAndFunActivity extends Activity{
	
	
	/**
	 * Backing list of the adapter; the item click handler indexes it by position, so its order
	 * must match what the list view shows.
	 */
	private ArrayList<ItemModelOther> list_challenge = new ArrayList<ItemModelOther>();
	/**
	 * Temporary lists, filled from the database during a rebuild and emptied once their items are
	 * copied into list_challenge.
	 */
	private ArrayList<ItemModelOther> list_not_played_challenge;
	private ArrayList<ItemModelOther> list_played_challenge;
	ListView listview;
	OtherAdapterNew adapter;
	
	DBOther db_other;
	String quizType = "";
	
	String langCode = "";
	String language   = "";
	
	private ProgressDialog progressDialog;
	/**
	 * The task most recently started, so that a newer task or onDestroy can cancel it.
	 */
	private GetListTask listTask;
	
	SharedPreferences customSharedPreference;
	
	
	// Title bar views
	ImageView logo;
	ImageView icon;
	TextView cat;
	ImageView cat_text; 
	TextViewPlus back;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The custom title must be requested before setContentView; the call returns false when
		// the feature can't be granted, and then the titlebar layout is not installed.
		boolean customTitleSupported = requestWindowFeature( Window.FEATURE_CUSTOM_TITLE );
		
		setContentView(R.layout.subcategory);
		if ( customTitleSupported ) {
				getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar );
	    }
		
		customSharedPreference = getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
		
		// Uses the database instance held by the application object instead of opening a new one
		// here.
		db_other = MoodleApplication.dbother;
		
		listview = (ListView)findViewById(R.id.sub_cat_list);
		
		// Only the exact value "challange" selects challenges; any other value shows just-for-fun
		// quizzes. The extra must be present, since quizType is later compared with equals.
		quizType = getIntent().getStringExtra("type");
		
		// langCode is the suffix appended to the download URLs ("en" or "hi"); language is the key used
		// for DB queries and tracking.
		if(customSharedPreference.getString("language", "english").equals("english"))
		{
			langCode = "en";
			language 		= "english";
							
		}
		else
		{
			langCode = "hi";
			language 		= "hindi";
		}
		initWidget();
		handleTitleBar();
	}
	
	/**
	 * A list task still running is cancelled, so it no longer touches this screen's dialog and
	 * views.
	 */
	@Override
	protected void onDestroy() {
		if(listTask != null)
			listTask.cancel(false);
		if(progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
	
	public void onNewIntent()
	{
		Toast.makeText(this, "onNewIntent ", Toast.LENGTH_LONG).show();
	}
	void initWidget(){
		
		
		TextView profile = (TextView)findViewById(R.id.profile);
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each footer tap records a tracking event before it navigates.
				CommonUtils.setEventTracking(ChallangeAndFunActivity.this,new String[]{"Footer","Footer","Profile "
						,"Foot_prfl"});
				
				Intent i = new Intent(ChallangeAndFunActivity.this,UserInfo.class);
				
				startActivity(i);
				
				
			}
		});
		
		TextView settings = (TextView)findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CommonUtils.setEventTracking(ChallangeAndFunActivity.this,new String[]{"Footer","Footer","Settings "
						,"Foot_sett"});
				
				
				Intent i = new Intent(ChallangeAndFunActivity.this,Settings.class);
				
				startActivity(i);
			}
		});
		
		TextView help = (TextView)findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtils.setEventTracking(ChallangeAndFunActivity.this,new String[]{"Footer","Footer","Help"
						,"Foot_help"});
				
				String[] TO = {"feedback@studyportal.example"};

				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GK Quiz ver 3.7: Issue Reported by user.");

				String detail = "\nFeedback: \n";
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, detail);
				// If no app can handle the mail chooser, the exception is swallowed and the tap
				// does nothing.
				try {
					startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
				}

			}
		});
		
		TextView home = (TextView)findViewById(R.id.home);
		home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				CommonUtils.setEventTracking(ChallangeAndFunActivity.this,new String[]{"Footer","Footer","Home "
						,"Foot_home"});
				
				
				Intent i = new Intent(ChallangeAndFunActivity.this,Home.class);
				
				// With CLEAR_TOP, if Home is already in the back stack, the activities above it
				// are finished and no second copy is stacked.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
		
		// Footer labels follow the language read in onCreate; the home button shows the "more"
		// string.
		if(language.equals("hindi"))
		{
			profile.setText(getResources().getString(R.string.profile_h));
			settings.setText(getResources().getString(R.string.settings_h));
			help.setText(getResources().getString(R.string.help_h));
			home.setText(getResources().getString(R.string.more_h));
		}
		else
		{
			profile.setText(getResources().getString(R.string.profile));
			settings.setText(getResources().getString(R.string.settings));
			help.setText(getResources().getString(R.string.help));
			home.setText(getResources().getString(R.string.more));
		}
	}
	
	
	
	void handleTitleBar()
	{
		 ImageView logo = (ImageView)findViewById(R.id.josh_logo_title) ;
		 ImageView cat_text = ( ImageView)findViewById(R.id.top_bar_quiz_txt_title)  ;
		 ImageView icon = (ImageView)findViewById(R.id.icon_tit) ;
		
		TextViewPlus back = (TextViewPlus)findViewById( R.id.back_title );
		 TextView cat = (TextView)findViewById( R.id.cat_title );
		
		// In the shared title bar layout, the logo and image title are hidden, and the category
		// icon, back arrow and text title are shown in their place.
		logo.setVisibility(View.GONE);
		cat_text.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);
		
		back.setVisibility(View.VISIBLE);
		cat.setVisibility(View.VISIBLE);
		back.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChallangeAndFunActivity.this.finish();
			}
		});
		
		if(quizType.equals("challange"))
		{
			cat.setText("Challenge");
			icon.setBackgroundResource(R.drawable.challenges);
		}
		else
		{
			cat.setText("Just For Fun");
			icon.setBackgroundResource(R.drawable.just_for_fun);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Chooses between cached data and a download. For example, a challenge screen with five
		// cached rows and checkFor24HrsChallenge returning false is built locally; if that check
		// returns true, or the count is zero, GetListTask fetches again.
		if(quizType.equals("challange"))
		{
			if(db_other.getCountChallenge(language) > 0)
			{
				if(!db_other.checkFor24HrsChallenge())
				{
					// The returned list is kept only as the container: it is emptied right away
					// and then refilled from the unplayed and played queries.
					list_challenge = db_other.retriveAllChallange(customSharedPreference.getString("language", "english"));
					if(list_challenge != null && list_challenge.size() > 0)
					{
						list_challenge.clear();
					}
					
					list_not_played_challenge = db_other.retriveNotPlayedChallange(customSharedPreference.getString("language", "english"));
					
					// Sorting uses ItemModelOther's natural ordering and applies only to unplayed
					// quizzes; played ones keep the order the database returns.
					Collections.sort(list_not_played_challenge);
					
					list_played_challenge = db_other.retrivePlayedChallange(customSharedPreference.getString("language", "english"));
					
					
					
					
					// Unplayed quizzes go first. With 3 unplayed and 2 played, positions 0 to 2
					// are unplayed and positions 3 and 4 are played.
					for(ItemModelOther obj : list_not_played_challenge)
					{
						list_challenge.add(obj);
					}
					
					for(ItemModelOther obj : list_played_challenge)
					{
						list_challenge.add(obj);
					}
					
					// Clearing the temporary lists does not affect list_challenge, which keeps its
					// own references to the items.
					list_not_played_challenge.clear();
					list_played_challenge.clear();
					
					// Challenge rows use the green item layout; just-for-fun rows use the plain
					// one.
					adapter = new OtherAdapterNew(this,R.layout.question_item_green,list_challenge,
							customSharedPreference.getString("language", "english"),db_other,quizType,"challenge");
					listview.setAdapter(adapter);
				}
				else
				{
					// A stale or empty cache leads to a download; the list is then rebuilt in the
					// task's onPostExecute.
					new GetListTask().execute(null,null,null);
				}
			}
			else
			{
				new GetListTask().execute(null,null,null);
			}
		}
		else{
			if(db_other.getCountFun(language) > 0)
			{
				if(!db_other.checkFor24HrsFun())
				{
					list_challenge = db_other.retriveFun(customSharedPreference.getString("language", "english"));
					
					if(list_challenge != null && list_challenge.size() > 0)
					{
						list_challenge.clear();
					}
					
					list_not_played_challenge = db_other.retriveNotPlyaedFun(customSharedPreference.getString("language", "english"));
					
					Collections.sort(list_not_played_challenge);
					
					list_played_challenge = db_other.retrivePlyaedFun(customSharedPreference.getString("language", "english"));
					
					for(ItemModelOther obj : list_not_played_challenge)
					{
						list_challenge.add(obj);
					}
					
					for(ItemModelOther obj : list_played_challenge)
					{
						list_challenge.add(obj);
					}
					
					list_not_played_challenge.clear();
					list_played_challenge.clear();
					
					adapter = new OtherAdapterNew(this,R.layout.question_item,list_challenge,
							customSharedPreference.getString("language", "english"),db_other,quizType,"justforfun");
					listview.setAdapter(adapter);
				}
				else
				{
					new GetListTask().execute(null,null,null);
				}
			}
			else
			{
				new GetListTask().execute(null,null,null);
			}
		}
		
		 // The listener is set again on every resume, replacing the earlier one; it reads
		 // list_challenge at click time, so it always sees the latest rebuild.
		 listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> a, View v, int position,
                             long id) {

            	 // Whether a quiz was played is checked against the database with language, quiz
            	 // id and type, not against the row's place in the list.
            	 if(!db_other.isPlayed(language,list_challenge.get(position).getQuiz_id(),quizType))
     			{
            		 Intent intent = new Intent(ChallangeAndFunActivity.this,InstructionJFFandchallanges.class);
            		 
			    	 if(quizType.equals("challange"))
			    	 {
			    		 intent.putExtra("cat", "challenges");
			    		 intent.putExtra("subject", "Challenges");
			    		 intent.putExtra("type", "challange");
			    		 
			    		 CommonUtils.setEventTracking(ChallangeAndFunActivity.this,new String[]{"challange_"+language,"Challange"
			    				 ,list_challenge.get(position).getQuiz_name(),list_challenge.get(position).getQuiz_name()});
			    	 }
			    	 else
			    	 {
			    		 intent.putExtra("cat", "just-for-fun");
			    		 intent.putExtra("subject", "Just For Fun");
			    		 // The next screen receives "fun" as its type, whatever non-challenge
			    		 // value quizType held here.
			    		 intent.putExtra("type", "fun");
			    		 CommonUtils.setEventTracking(ChallangeAndFunActivity.this,new String[]{"fun_"+language,"Just for fun"
			    				 ,list_challenge.get(position).getQuiz_name(),list_challenge.get(position).getQuiz_name()});
			    	 }
			    	 
			    	 // The quiz id is sent as both "subcat" and "catid".
			    	 intent.putExtra("subcat", list_challenge.get(position).getQuiz_id());
			    	 intent.putExtra("catid", list_challenge.get(position).getQuiz_id());
			    	 intent.putExtra("language", language);
			    	 // The quiz name goes into a static field, so the screens that follow can read
			    	 // it without an extra.
			    	 CommonUtils.quiz_name=list_challenge.get(position).getQuiz_name();
			    	 startActivity(intent);
     			}
            	 else
            	 {
            		 Toast.makeText(ChallangeAndFunActivity.this, "You can take a Challange only once ", Toast.LENGTH_LONG).show();
            	 }
            	 
                     
             }
     });
		 
		 // The adapter is null until a list has been built, for example while the first download
		 // is still running.
		 if(adapter!=null)
			 adapter.notifyDataSetChanged();
		
	}
	
	
	/**
	 * Downloads the quiz list in the background and rebuilds the screen afterwards. err records
	 * the outcome: 0 for success, 1 when there is no connection, 2 when any exception is thrown.
	 */
	private class GetListTask extends AsyncTask<Object, Object, Object>{

		int err = 0;
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// The dialog is cancelable, so the user may already have closed it; closing the dialog
			// does not stop the download.
			progressDialog.cancel();
			
			// The rebuild repeats the one in onResume, but it passes the language field instead of
			// re-reading the preference; both come from the same key.
			if(err == 0)
			{
				if(quizType.equals("challange"))
				{
					// If the download stored no rows, nothing is shown and no message appears.
					if(db_other.getCountChallenge(language) > 0)
					{
						if(list_challenge != null && list_challenge.size() > 0)
						{
							list_challenge.clear();
						}
						
						list_not_played_challenge = db_other.retriveNotPlayedChallange(customSharedPreference.getString("language", "english"));
						
						Collections.sort(list_not_played_challenge);
						
						list_played_challenge = db_other.retrivePlayedChallange(customSharedPreference.getString("language", "english"));
						
						for(ItemModelOther obj : list_not_played_challenge)
						{
							list_challenge.add(obj);
						}
						
						for(ItemModelOther obj : list_played_challenge)
						{
							list_challenge.add(obj);
						}
						
						list_not_played_challenge.clear();
						list_played_challenge.clear();
						
						adapter = new OtherAdapterNew(ChallangeAndFunActivity.this,R.layout.question_item_green,list_challenge,
								language,db_other,quizType,"challenge");
						listview.setAdapter(adapter);
					}
				}
				else
				{
					if(db_other.getCountFun(language) > 0)
					{
						if(list_challenge != null && list_challenge.size() > 0)
						{
							list_challenge.clear();
						}
						
						list_not_played_challenge = db_other.retriveNotPlyaedFun(customSharedPreference.getString("language", "english"));
						
						Collections.sort(list_not_played_challenge);
						
						list_played_challenge = db_other.retrivePlyaedFun(customSharedPreference.getString("language", "english"));
						
						for(ItemModelOther obj : list_not_played_challenge)
						{
							list_challenge.add(obj);
						}
						
						for(ItemModelOther obj : list_played_challenge)
						{
							list_challenge.add(obj);
						}
						
						list_not_played_challenge.clear();
						list_played_challenge.clear();
						
						adapter = new OtherAdapterNew(ChallangeAndFunActivity.this,R.layout.question_item,list_challenge,
								language,db_other,quizType,"justforfun");
						listview.setAdapter(adapter);
					}
				}
			}
			else if(err == 1)
			{
				Toast.makeText(ChallangeAndFunActivity.this, "No internet available, please try later", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(ChallangeAndFunActivity.this, "Some error occured in downloading the quiz,please try later", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// A task started by an earlier resume gives way to this one: it is cancelled and its
			// dialog dismissed.
			if(listTask != null)
				listTask.cancel(false);
			if(progressDialog != null)
				progressDialog.dismiss();
			// Recording this task lets onDestroy cancel it if the screen closes before the
			// download ends.
			listTask = this;
			// An indeterminate spinner is used because no progress is reported while parsing.
			progressDialog = ProgressDialog.show(ChallangeAndFunActivity.this, "Please wait...", "Retreiving quiz...", true);
            progressDialog.setCancelable(true);
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			try
			{
				// Without a connection, err is set to 1 and nothing is parsed.
				if(WaitForInternetCallback.checkConnection(ChallangeAndFunActivity.this))
				{
					// The URL is the base URL with the language code appended, for example the
					// challenge base URL followed by "en".
					if(quizType.equals("challange"))
						Parser.parseChallenge((Constant.CHALLENGE_PARSING_URL)+langCode,language,db_other);
					else
						Parser.parseJustForFun((Constant.JUSTFORFUN_PARSING_URL)+langCode,language,db_other);
						
				}
				else
					err = 1;
			}
			catch(Exception e)
			{
				// Any failure in the download or in parsing ends here and is reported by
				// onPostExecute as a download error.
				e.printStackTrace();
				err = 2;
			}
			
			return null;
		}
		
	}
}
