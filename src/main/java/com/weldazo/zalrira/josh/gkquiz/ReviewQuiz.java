/*
 * Pages through answered quiz questions for review, one ViewPager page per entry of the ItemModel
 * list passed in the "list" intent extra. The activity owns that list and the language preference.
 * The pager adapter creates a fresh DemoObjectFragment for each page, carrying only its index, and
 * each fragment reads the list back from its activity to render the question, the options and the
 * outcome colours. Tapping a page's star or review control calls the activity's showReviewDialog
 * with that index. A page indicator follows the pager, and a footer offers profile, settings,
 * feedback mail and home.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldazo.zalrira.josh.model.ItemModel;

import java.util.List;

public class ReviewQuiz extends FragmentActivity {
	
	DemoCollectionPagerAdapter mDemoCollectionPagerAdapter;
	ViewPager mViewPager;
	SharedPreferences customSharedPreference;
	
	
	/**
	 * Indicator view bound to mViewPager and redrawn on each page change.
	 */
	PagerActivity pageIndicator;	
	
	 

	/**
	 * Holds the questions in page order; it is read by the adapter for the page count and by every
	 * page fragment.
	 */
	List<ItemModel> itemModelList=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView, as Android requires; the title layout is applied only
		// if the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);
		 
		// Only the exact value "english" picks review_quiz; any other saved language gets
		// review_quiz_hindi.
		if(customSharedPreference.getString("language", "english").equals("english"))
			setContentView(R.layout.review_quiz);
		else
			setContentView(R.layout.review_quiz_hindi);
		
			 
		if ( customTitleSupported ) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		}
		// Without a "list" extra, itemModelList becomes null.
		itemModelList=getIntent().getParcelableArrayListExtra("list");
		// The list is assigned before setAdapter because attaching the adapter calls getCount,
		// which reads it. Any exception in the pager setup is caught and discarded, so initWidget
		// still runs.
		try
		{
			mDemoCollectionPagerAdapter = new DemoCollectionPagerAdapter(getSupportFragmentManager());
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mDemoCollectionPagerAdapter);
			mViewPager.setCurrentItem(0);		
			pageIndicator = (PagerActivity) findViewById(R.id.indicator_latest);
			 
			 
			// The indicator is bound only after the pager has its adapter. It is redrawn once now
			// and again on each selected page, so its marker follows the current item.
			pageIndicator.setViewPager(mViewPager);
			pageIndicator.notifyDataSetChanged();
			 
			mViewPager.setOnPageChangeListener(new  ViewPager.OnPageChangeListener() {
				
				 
				@Override
				public void onPageSelected(int position) {
					pageIndicator.notifyDataSetChanged();
							
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
				
			});
		}catch(Exception e){
			
		}
			 
		initWidget();
	 
	}
	/**
	 * Footer with the same destinations as the quizzes screen but without event tracking. Home is
	 * opened with CLEAR_TOP, which removes activities above an existing Home in the task.
	 */
	void initWidget() {
		
		TextView profile=(TextView)findViewById(R.id.profile);
		profile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ReviewQuiz.this, UserInfo.class);
				startActivity(i);
			}
		});
		 
		TextView settings=(TextView)findViewById(R.id.settings);
		settings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ReviewQuiz.this, Settings.class);
				startActivity(i);
			}
		});
		 
		 
		TextView  help=(TextView)findViewById(R.id.help);
		help.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				String[] TO = { "feedback@example.com" };				
				Intent emailIntent = new Intent(Intent.ACTION_SEND);

				emailIntent.setData(Uri.parse("mailto:"));
				emailIntent.setType("text/html");

				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,TO);

				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "GK Quiz ver 3.7: Issue Reported by user.");
				String detail="\nFeedback: \n";	
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, detail);

				// If no mail app is available, the exception is caught and the tap does nothing.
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
				Intent i=new Intent(ReviewQuiz.this, Home.class);
				 
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});
	}
	/**
	 * Builds a Review_Dialog from the entry at position: its question, question id, five options,
	 * the correct answer and the user's answer. The position comes from the tapped page, so it
	 * lies within the list. The dialog is shown cancelable under a fixed tag.
	 */
	private void showReviewDialog(int position) {
		 
		FragmentManager fm = this
				.getSupportFragmentManager();
		Review_Dialog reviewDialog = new Review_Dialog(itemModelList.get(position).getQuestion(),itemModelList.get(position).getQ_id(),
				 itemModelList.get(position).getOption1(),itemModelList.get(position).getOption2(),itemModelList.get(position).getOption3(),itemModelList.get(position).getOption4(),
				 itemModelList.get(position).getOption5(),itemModelList.get(position).getAnswer(),itemModelList.get(position).getYour_answer());
		reviewDialog.setCancelable(true);
		reviewDialog.show(fm, "Yes/No Dialog");
	}
	  
	public class DemoCollectionPagerAdapter extends FragmentStatePagerAdapter {
		
		public DemoCollectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}
 
		@Override
		public Fragment getItem(int i) {
			// Creates a new fragment per request, and only the index travels in the arguments.
			// FragmentStatePagerAdapter saves and restores those arguments with the fragment, so a
			// recreated page still knows which item to show.
			Fragment fragment = new DemoObjectFragment();
			Bundle args = new Bundle();
			args.putInt("position1", i);
			fragment.setArguments(args);
			return fragment;
		}
 
		@Override
		public int getCount() {
			// One page per list entry; an empty list gives a pager with no pages.
			return itemModelList.size();
			 
		}
	}
	/**
	 * Static, so the framework can recreate pages from saved state. Pages read itemModelList and
	 * customSharedPreference from the activity they are attached to.
	 */
	@SuppressLint({ "SetJavaScriptEnabled" })
	public static class DemoObjectFragment extends Fragment {
		 
		 
		 
		
		TextView op1,op2,op3,op4,op5,question,more,review,your_answer;
		ImageView star;
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			
			View rootView = inflater.inflate(R.layout.review_item, container,false);
			final int position1 = getArguments().getInt("position1");	
			// The cast means this fragment works only when ReviewQuiz hosts it.
			final ReviewQuiz activity = (ReviewQuiz) getActivity();
			final List<ItemModel> itemModelList = activity.itemModelList;
			SharedPreferences customSharedPreference = activity.customSharedPreference;
			
			question= (TextView)rootView.findViewById(R.id.question);
			your_answer=(TextView)rootView.findViewById(R.id.your_answer);
			op1=(TextView)rootView.findViewById(R.id.op1);
			op2=(TextView)rootView.findViewById(R.id.op2);
			
			op3=(TextView)rootView.findViewById(R.id.op3);
			op4=(TextView)rootView.findViewById(R.id.op4);
			op5=(TextView)rootView.findViewById(R.id.op5);
			more=(TextView)rootView.findViewById(R.id.more);
			review=(TextView)rootView.findViewById(R.id.review);
			star=(ImageView)rootView.findViewById(R.id.star);
			
			// A question over 100 characters is cut to its first 98 characters plus "...", and the
			// more control is shown, which opens More with the full text. For example, a
			// 150-character question displays 101 characters, while one of exactly 100 characters
			// is shown in full.
			if (itemModelList.get(position1).getQuestion().length()>100)
			{	question.setText(Html.fromHtml(itemModelList.get(position1).getQuestion().substring(0, 98)+"..."));
			 
			more.setVisibility(View.VISIBLE);

			}else{
				more.setVisibility(View.GONE);
				question.setText(Html.fromHtml(itemModelList.get(position1).getQuestion()));
			}
			
			// Every option starts grey; the answer checks below recolour only the matching
			// options.
			op1.setBackgroundResource(R.drawable.grey);
			
			op2.setBackgroundResource(R.drawable.grey);
			
			op3.setBackgroundResource(R.drawable.grey);
			
			op4.setBackgroundResource(R.drawable.grey);
			
			op5.setBackgroundResource(R.drawable.grey);
			
			more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				 Intent i=new Intent(activity, More.class);
				 
				 i.putExtra("text", itemModelList.get(position1).getQuestion());
				 
				 startActivity(i);
					 
				}
			});
			star.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					activity.showReviewDialog(position1);
					
				}
			});
			  
			 
			  review.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

					activity.showReviewDialog(position1);
					 
					 
				}
			});
			  
			
			op1.setText(Html.fromHtml(itemModelList.get(position1).getOption1()));
			
			 op2.setText(Html.fromHtml(itemModelList.get(position1).getOption2()));
			  
			 op3.setText(Html.fromHtml(itemModelList.get(position1).getOption3()));
			 
			 op4.setText(Html.fromHtml(itemModelList.get(position1).getOption4()));
			 
			 op5.setText(Html.fromHtml(itemModelList.get(position1).getOption5()));	 
			
			 
			 
			// Options 3 to 5 are hidden when they are blank after trimming, so a question shows
			// two to five choices. Options 1 and 2 are always visible.
			if(itemModelList.get(position1).getOption3()
					.trim().equals(""))
				{
					
					op3.setVisibility(View.GONE);	
					
				}else{
					op3.setVisibility(View.VISIBLE);	
				}	
			
			 if(itemModelList.get(position1).getOption4()
						.trim().equals(""))
					{
						
						op4.setVisibility(View.GONE);	
						
					}else{
						op4.setBackgroundResource(R.drawable.grey);	
					}	 
			 if(itemModelList.get(position1).getOption5()
						.trim().equals(""))
					{
						
						op5.setVisibility(View.GONE);	
						
					}else{
						op5.setBackgroundResource(R.drawable.grey);	
					}	
			// A non-null user answer means the question was attempted. Each option is compared by
			// exact text: an option equal to the correct answer turns green, and otherwise one
			// equal to the user's answer turns red. So a correct pick shows only green, while a
			// wrong pick shows its own option red and the correct one green. If two options share
			// the answer's text, both turn green.
			if(itemModelList.get(position1).getYour_answer()!=null)
			{
					
				your_answer.setVisibility(View.GONE);
				
				
					if((itemModelList.get(position1).getOption1())
								.equals(itemModelList.get(position1).getAnswer())){
							op1.setBackgroundResource(R.drawable.green);
							// Each coloured option gets the raw string as its text, which replaces
							// the HTML-rendered text set above.
							op1.setText(itemModelList.get(position1).getOption1());
						}
							
					else if(itemModelList.get(position1).getOption1()
							.equals(itemModelList.get(position1).getYour_answer())){
									op1.setBackgroundResource(R.drawable.red);
									op1.setText(itemModelList.get(position1).getOption1());
								}	
					
					
					if((itemModelList.get(position1).getOption2())
								.equals(itemModelList.get(position1).getAnswer())){
								op2.setBackgroundResource(R.drawable.green);
								op2.setText(itemModelList.get(position1).getOption2());
							}
							
					else if(itemModelList.get(position1).getOption2()
							.equals(itemModelList.get(position1).getYour_answer())){
									op2.setBackgroundResource(R.drawable.red);
									op2.setText(itemModelList.get(position1).getOption2());
								}	
					
					if((itemModelList.get(position1).getOption3())
								.equals(itemModelList.get(position1).getAnswer())){
								op3.setBackgroundResource(R.drawable.green);
								op3.setText(itemModelList.get(position1).getOption3());
							}
							
					else if(itemModelList.get(position1).getOption3()
							.equals(itemModelList.get(position1).getYour_answer())){
									op3.setBackgroundResource(R.drawable.red);
									op3.setText(itemModelList.get(position1).getOption3());
								}	
					
					if((itemModelList.get(position1).getOption4())
								.equals(itemModelList.get(position1).getAnswer())){
								op4.setBackgroundResource(R.drawable.green);
								op4.setText(itemModelList.get(position1).getOption4());
							}
							
					else if(itemModelList.get(position1).getOption4()
							.equals(itemModelList.get(position1).getYour_answer())){
									op4.setBackgroundResource(R.drawable.red);
									op4.setText(itemModelList.get(position1).getOption4());
								}	
					
					if((itemModelList.get(position1).getOption5())
								.equals(itemModelList.get(position1).getAnswer())){
								op5.setBackgroundResource(R.drawable.green);
								op5.setText(itemModelList.get(position1).getOption5());
							}
							
					else if(itemModelList.get(position1).getOption5()
							.equals(itemModelList.get(position1).getYour_answer())){
									op5.setBackgroundResource(R.drawable.red);
									op5.setText(itemModelList.get(position1).getOption5());
								}	
					
			
			}else{
				
				// With no user answer, a "Not Attempted" label in the saved language is shown and
				// only the correct option is marked green. That option keeps its HTML-rendered
				// text.
				your_answer.setVisibility(View.VISIBLE);
				your_answer.setTextColor(Color.WHITE);
				
				if(customSharedPreference.getString("language", "english").equals("english"))
					your_answer.setText("Not Attempted");
				else
					your_answer.setText("प्रयास नहीं किया");
				
				if((itemModelList.get(position1).getOption1()).
						equals(itemModelList.get(position1).getAnswer())){
							op1.setBackgroundResource(R.drawable.green);
						 
					}
				if((itemModelList.get(position1).getOption2())
						.equals(itemModelList.get(position1).getAnswer())){
							op2.setBackgroundResource(R.drawable.green);
						 
					}
				 
				if((itemModelList.get(position1).getOption3())
						.equals(itemModelList.get(position1).getAnswer())){
							op3.setBackgroundResource(R.drawable.green);
						 
					}
				if((itemModelList.get(position1).getOption4())
						.equals(itemModelList.get(position1).getAnswer())){
							op4.setBackgroundResource(R.drawable.green);
						 
					}
				if((itemModelList.get(position1).getOption5())
						.equals(itemModelList.get(position1).getAnswer())){
							op5.setBackgroundResource(R.drawable.green);
						 
					}
			
				
				
				
				
			}
			return rootView;
			}
		 
		 
		}
	}
