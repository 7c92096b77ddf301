/*
 * Runs a timed multiple-choice quiz over the ItemModel questions passed in the starting Intent,
 * showing one question at a time. onCreate picks the English or Hindi layout from a saved
 * preference, binds the widgets, shows the first question and starts two countdowns: an overall
 * one that counts seconds into time_taken and a per-question one that drives the progress wheel
 * and moves on when it runs out. A tap on an option records the choice, scores it, colours the
 * buttons and starts a two-second delay before the next question, while skip moves on at once.
 * After the last question, sendQuizData cancels every timer and hands the answered list and the
 * counts to Result.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for clicks on its own five option buttons and the skip label; the title-bar back view
 * has a separate listener.
 */
public class QuizActivity extends Activity implements View.OnClickListener {

	TextView question, que_count, category, skip
	,score,user_name,cat_txt;
	ImageView logo,cat_text,icon;
	TextViewPlus back;
	RelativeLayout main;
	/**
	 * position is the index in list of the question on screen. sum and right_answer rise together
	 * on each correct tap, so they hold the same count. wrong_answer counts wrong taps only, so
	 * timed-out and skipped questions count in neither.
	 */
	int position = 0, sum = 0, right_answer = 0, wrong_answer = 0;
	private Button Option1, Option2, Option3, Option4,Option5;
	List<ItemModel> list = null;
	/**
	 * Starts true so that setQuestion(0) in onCreate does not touch mCountDownQue, which
	 * timerForEachQue has not yet created. Every later move to a question finds it false and
	 * restarts the countdown.
	 */
	boolean timerHasStarted = true;
	DatabaseQuiz dbOffline;
	DBOffilneQuiz dbOfflineData;
	/**
	 * Passed to the progress wheel on every one-second tick of the question countdown.
	 */
	int timePerQuestion = 20;
	ProgressWheel pw_two;
	/**
	 * Stays 0 until the first hardware back press and is never reset, so after one warning any
	 * later back press leaves.
	 */
	int backPressCount = 0;
	private Vibrator vibrator;
	/**
	 * mCountDown times the whole quiz, mCountDownQue limits one question, mCountafteroptionselect
	 * delays the move after an answer and mCountHighlight delays showing the right option. The
	 * last two are replaced with new timers each time they are created.
	 */
	private CountDownTimer mCountDown, mCountDownQue,
			mCountafteroptionselect, mCountHighlight;
	String cat = "", subject = "", subcat = "";
	/**
	 * time_taken starts at 1 and gains one on each tick of the overall countdown. language_id is 0
	 * for English and 1 otherwise.
	 */
	int time_taken = 1, language_id;

	SharedPreferences customSharedPreference;
	String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		customSharedPreference = getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);

		// A missing language setting counts as english; any other stored value selects the Hindi
		// layout.
		if (customSharedPreference.getString("language", "english").equals("english")) {
			setContentView(R.layout.quiz);
			language_id = 0;
			language = "english";
		} else {
			language_id = 1;
			setContentView(R.layout.quiz_hindi);
			language = "hindi";
		}

		// The title views that handleTitleBar looks up come from this titlebar layout.
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}

		cat = getIntent().getStringExtra("cat");
		subcat = getIntent().getStringExtra("subcat");
		subject = getIntent().getStringExtra("subject");

		// The General Knowledge category is passed on to Result as an empty cat.
		if (cat.equals("General Knowledge"))
			cat = "";

		// list must not be empty, because setQuestion(0) reads its first item.
		list = getIntent().getParcelableArrayListExtra("list");

		// Must be assigned before initWidget, which reads the user's nickname from dbOffline.
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.dbOfflineData;

		initWidget();
		
		
		
			main.setVisibility(View.VISIBLE);
			setQuestion(0);
			// timerQuiz runs once for the whole quiz. The per-question timer created next is
			// restarted by setQuestion for every later question.
			timerQuiz();
			timerForEachQue();
	
	
	}

	/**
	 * Binds the quiz views and registers this activity as the click listener for the five options
	 * and skip. It needs dbOffline to be set, and it ends by setting up the title bar.
	 */
	void initWidget() {
		sum = 0;
		question = (TextView) findViewById(R.id.que);
		que_count = (TextView) findViewById(R.id.que_count);
		category = (TextView) findViewById(R.id.cat);
		main = (RelativeLayout) findViewById(R.id.main);
		Option1 = (Button) findViewById(R.id.Option1);
		Option1.setOnClickListener(this);
		Option2 = (Button) findViewById(R.id.Option2);
		Option2.setOnClickListener(this);
		Option3 = (Button) findViewById(R.id.Option3);
		Option3.setOnClickListener(this);
		Option4 = (Button) findViewById(R.id.Option4);
		Option4.setOnClickListener(this);
		Option5 = (Button) findViewById(R.id.Option5);
		Option5.setOnClickListener(this);

		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		pw_two = (ProgressWheel) findViewById(R.id.progressBarTwo);
		skip = (TextView) findViewById(R.id.skip);
		skip.setOnClickListener(this);

		user_name=(TextView)findViewById(R.id.user_name);

		user_name.setText(dbOffline.retriveUserNickName()+",");

		score=(TextView)findViewById(R.id._score);
		
		handleTitleBar();
	
	}
	
	/**
	 * Switches the custom title bar to quiz mode. It hides the logo and title image and shows the
	 * quiz icon, a Quizzes label and a back view. That back view finishes at once, without the
	 * two-press confirmation of the hardware back key and without sending results.
	 */
	void handleTitleBar()
	{
		logo = (ImageView) this.findViewById(R.id.josh_logo_title);
		
		cat_text = (ImageView) this.findViewById(R.id.top_bar_quiz_txt_title);
		
		icon = (ImageView) this.findViewById(R.id.icon_tit);
		icon.setVisibility(View.VISIBLE);
		
		icon.setBackgroundResource(R.drawable.quizzes);

		back = (TextViewPlus) this.findViewById(R.id.back_title);
		
		cat_txt = (TextView)this.findViewById(R.id.cat_title);
		
		logo.setVisibility(View.GONE);
		cat_text.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		cat_txt.setVisibility(View.VISIBLE);
		
		cat_txt.setText("Quizzes");
		
		back.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Fills the screen from list item position. An option whose trimmed text is empty is hidden.
	 * Each other option is reset to grey, shown and made clickable again after the previous answer
	 * disabled it. For example, options A, B, C, " " and "" show three buttons.
	 */
	void setQuestion(int position) {
		String op1 = list.get(position).getOption1().trim();
		String op2 = list.get(position).getOption2().trim();
		String op3 = list.get(position).getOption3().trim();
		String op4 = list.get(position).getOption4().trim();
		String op5 = list.get(position).getOption5().trim();
		
		CommonUtils.show(skip);

		if (op1.equals("")) {
			Option1.setVisibility(View.GONE);
		} else {
			
			Option1.setBackgroundResource(R.drawable.grey);
			CommonUtils.show(Option1);
			Option1.setVisibility(View.VISIBLE);
			Option1.setClickable(true);
		}
		
		  // The score shown is right_answer so far, labelled by the saved language, which is read
		  // again on each question.
		  if (customSharedPreference.getString("language", "english").equals("english"))
		  {
			 score.setText("Score: "+right_answer);
		  }
		  else
		  {
			  score.setText("स्कोर:"+right_answer); 
		  }
		

		if (op2.equals("")) {
			Option2.setVisibility(View.GONE);
		} else {
			
			Option2.setBackgroundResource(R.drawable.grey);
			CommonUtils.show(Option2);
			Option2.setVisibility(View.VISIBLE);
			Option2.setClickable(true);
		}
		if (op3.equals("")) {
			Option3.setVisibility(View.GONE);
		} else {
			Option3.setBackgroundResource(R.drawable.grey);
			 Option3.setVisibility(View.VISIBLE);
			 CommonUtils.show(Option3);
			Option3.setClickable(true);
		}
		if (op4.equals("")) {
			Option4.setVisibility(View.GONE);
		} else {
			Option4.setBackgroundResource(R.drawable.grey);
			CommonUtils.show(Option4);
			Option4.setVisibility(View.VISIBLE);
			Option4.setClickable(true);
		}
		if (op5.equals("")) {
			Option5.setVisibility(View.GONE);
		} else {
			Option5.setBackgroundResource(R.drawable.grey);
			CommonUtils.show(Option5);
			Option5.setVisibility(View.VISIBLE);
			Option5.setClickable(true);
		}

		// The question text may hold HTML markup. The options get their untrimmed text, which is
		// what onClick compares with the answer.
		question.setText(Html.fromHtml(list.get(position).getQuestion()));
		// The count is 1-based: position 0 of a 10-item list reads Question 1 of 10.
		que_count.setText("Question " + (position + 1) + " of "
				+ list.size());
		category.setText(subject);
		Option1.setText(list.get(position).getOption1());
		Option2.setText(list.get(position).getOption2());
		Option3.setText(list.get(position).getOption3());
		Option4.setText(list.get(position).getOption4());
		Option5.setText(list.get(position).getOption5());

		// The question countdown is restarted after a timeout, an answer or a skip, each of which
		// clears timerHasStarted first.
		if (timerHasStarted == false) {
			timerHasStarted = true;
			pw_two.resetCount();
			mCountDownQue.start();
		}
	}

	@Override
	public void onClick(View v) {
		// A skip records no answer and counts as neither right nor wrong.
		if (v == skip) {
			CommonUtils.setEventTracking(QuizActivity.this, new String[]{"Play_Screen", "Play_Screen","Skip","Skip"});
			if (position < list.size() - 1) {
				// Pending post-answer and highlight timers are cancelled so they cannot advance
				// the quiz again or colour a button of the new question.
				if (mCountafteroptionselect != null) {
					mCountafteroptionselect.cancel();
				}
				if (mCountHighlight != null)
					mCountHighlight.cancel();
				mCountDownQue.cancel();
				// Clearing the flag lets setQuestion restart the question countdown.
				timerHasStarted = false;
				position = position + 1;
				setQuestion(position);
				pw_two.resetCount();

			} else {
				// On the last question, skip ends the quiz.
				if (mCountafteroptionselect != null)
					mCountafteroptionselect.cancel();
				sendQuizData();

			}
		}

		// Each option branch follows the same steps. It passes skip to CommonUtils.hide, stops the
		// question countdown, records the chosen text and its Ans label on the item, starts the
		// two-second move to the next question and disables all five buttons so a second tap
		// cannot score again.
		if (v == Option1) // first
		{
			CommonUtils.hide(skip);
			if(mCountDownQue!=null)
			mCountDownQue.cancel();
			list.get(position).setYour_answer(Option1.getText().toString());
			list.get(position).setYour_option("Ans1");
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			// On a match, the tapped button turns green and the others are hidden. Otherwise it
			// turns red, the device vibrates for 50 ms, and the first other button whose text
			// equals the answer turns green a second later. If no other button matches, nothing is
			// highlighted.
			if (Option1.getText().equals(list.get(position).getAnswer())) {

				sum++;
				right_answer++;
				Option1.setBackgroundResource(R.drawable.green);
				CommonUtils.hide( Option2);
				CommonUtils.hide( Option3);
				CommonUtils.hide( Option4);
				CommonUtils.hide( Option5);

			} else {
				vibrator.vibrate(50);
				wrong_answer++;
				Option1.setBackgroundResource(R.drawable.red);

				if (Option2.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option2);
				else if (Option3.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option3);
				else if (Option4.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option4);
				else if (Option5.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option5);
			}

		}

		else if (v == Option2) {
			// Same steps as the Option1 branch, with the Ans2 label; the other four buttons are
			// searched for the answer.
			CommonUtils.hide( skip);
			if (mCountDownQue != null)
				mCountDownQue.cancel();

			list.get(position).setYour_answer(Option2.getText().toString());
			list.get(position).setYour_option("Ans2");
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option2.getText().equals(list.get(position).getAnswer())) {
				sum++;
				right_answer++;
				Option2.setBackgroundResource(R.drawable.green);
				CommonUtils.hide( Option1);
				CommonUtils.hide( Option3);
				CommonUtils.hide( Option4);
				CommonUtils.hide( Option5);
			} else {
				vibrator.vibrate(50);
				Option2.setBackgroundResource(R.drawable.red);
				wrong_answer++;

				if (Option1.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option1);
				else if (Option3.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option3);
				else if (Option4.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option4);
				else if (Option5.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option5);

			}

		} else if (v == Option3) {
			CommonUtils.hide( skip);
			if (mCountDownQue != null)
				mCountDownQue.cancel();

			list.get(position).setYour_answer(Option3.getText().toString());
			list.get(position).setYour_option("Ans3");

			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option3.getText().equals(list.get(position).getAnswer())) {
				sum++;
				right_answer++;
				Option3.setBackgroundResource(R.drawable.green);
				CommonUtils.hide( Option1);
				CommonUtils.hide( Option2);
				CommonUtils.hide( Option4);
				CommonUtils.hide( Option5);
			} else {
				vibrator.vibrate(50);
				Option3.setBackgroundResource(R.drawable.red);
				wrong_answer++;

				if (Option2.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option2);
				else if (Option1.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option1);
				else if (Option4.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option4);
				else if (Option5.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option5);
			}
		} else if (v == Option4) {
			
			CommonUtils.hide( skip);
			if (mCountDownQue != null)
				mCountDownQue.cancel();
			
			list.get(position).setYour_answer(Option4.getText().toString());
			list.get(position).setYour_option("Ans4");
			
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option4.getText().equals(list.get(position).getAnswer())) {
				sum++;
				right_answer++;
				Option4.setBackgroundResource(R.drawable.green);
				CommonUtils.hide( Option1);
				CommonUtils.hide( Option2);
				CommonUtils.hide( Option3);
				CommonUtils.hide( Option5);
				
				
			} else {
				vibrator.vibrate(50);
				
				wrong_answer++;
				Option4.setBackgroundResource(R.drawable.red);

				if (Option2.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option2);
				else if (Option3.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option3);
				else if (Option1.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option1);
				else if (Option5.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option5);
			}

		}

		else if (v == Option5) {
			CommonUtils.hide( skip);
			if (mCountDownQue != null)
				mCountDownQue.cancel();
			
			list.get(position).setYour_answer(Option5.getText().toString());
			list.get(position).setYour_option("Ans5");
			
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option5.getText().equals(list.get(position).getAnswer())) {
				sum++;
				right_answer++;
				Option5.setBackgroundResource(R.drawable.green);
				CommonUtils.hide( Option1);
				CommonUtils.hide( Option2);
				CommonUtils.hide( Option3);
				CommonUtils.hide( Option4);
				
			} else {
				vibrator.vibrate(50);
				wrong_answer++;
				Option5.setBackgroundResource(R.drawable.red);

				if (Option2.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option2);
				else if (Option3.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option3);
				else if (Option1.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option1);
				else if (Option4.getText().equals(list.get(position).getAnswer()))
					optionTimer(Option4);
			}

		}

	}

	
	/**
	 * Ticks once a second for up to 200 s, and each tick raises time_taken. It does nothing on
	 * finish, so time_taken stops growing after about 200 s.
	 */
	void timerQuiz() {
		mCountDown = new CountDownTimer(200000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				time_taken++;
			}

			@Override
			public void onFinish() {

			}
		}.start();
	}

	/**
	 * One countdown object serves every question: 21 s long, with a tick each second that advances
	 * the wheel by timePerQuestion.
	 */
	void timerForEachQue() {
		mCountDownQue = new CountDownTimer(21000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				pw_two.incrementProgress(timePerQuestion);
			}

			@Override
			public void onFinish() {
				// Time ran out with no answer, so nothing is recorded for this item. The flag is
				// cleared so that setQuestion restarts this same timer for the next question.
				timerHasStarted = false;

				if (position < list.size() - 1) {

					position = position + 1;
					setQuestion(position);

					pw_two.resetCount();
				} else {
					if (mCountafteroptionselect != null)
						mCountafteroptionselect.cancel();
					sendQuizData();

				}

			}
		}.start();
	}

	/**
	 * Leaves two seconds to see the colours after an answer, then moves on or, after the last
	 * question, sends the results.
	 */
	void timerAfterOptionSelect() {
		mCountafteroptionselect = new CountDownTimer(2000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// Cleared so that setQuestion restarts the question countdown that onClick
				// cancelled.
				timerHasStarted = false;

				if (position < list.size() - 1) {
					position = position + 1;
					setQuestion(position);
				} else
					sendQuizData();

			}
		}.start();

	}

	// Highlights the correct option after a short delay
	void optionTimer(final Button option) {
		// Kept in mCountHighlight so a skip or closeTimer can cancel it. Only the most recent highlight is
		// held.
		mCountHighlight = new CountDownTimer(1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				option.setBackgroundResource(R.drawable.green);

			}
		}.start();

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The first back press only warns. The second stops the quiz timers and closes without
		// sending results.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (backPressCount == 0) {
				Toast.makeText(this, "press again to exit quiz",
						Toast.LENGTH_LONG).show();
				CommonUtils.setEventTracking(QuizActivity.this,
						new String[] { "Play_Screen", "Play_Screen", "Back",
								"Back" });

				backPressCount = 1;
			} else {
				if (mCountDown != null)
					mCountDown.cancel();
				if (mCountDownQue != null)
					mCountDownQue.cancel();
				if (mCountafteroptionselect != null)
					mCountafteroptionselect.cancel();
				
				finish();

			}
		}

		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Stops every timer so none can fire after the results start, then sends the results to Result
	 * and closes this screen.
	 */
	void sendQuizData() {
		closeTimer();
		main.setVisibility(View.GONE);

		// The intent needs an ArrayList, while list is typed only as List, so the items are copied
		// into one.
		ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
		for (int i = 0; i < list.size(); i++) {
			quizItems.add(list.get(i));
		}

		Intent intent = new Intent(QuizActivity.this, Result.class);

		intent.putParcelableArrayListExtra("list", quizItems);
		intent.putExtra("right_answer", right_answer);
		intent.putExtra("wrong_answer", wrong_answer);

		intent.putExtra("cat", cat);
		intent.putExtra("subcat", subcat);

		// right carries sum, the same count as right_answer. total is the number of questions,
		// answered or not.
		intent.putExtra("right", sum);
		intent.putExtra("total", quizItems.size());
		intent.putExtra("time_taken", time_taken);
		
		// Saves the end time in whole seconds since the epoch; commit writes it before Result is
		// started.
		customSharedPreference
		.edit()
		.putLong(
				"unix_stop_time_stamp",
				System.currentTimeMillis() / 1000).commit();
		
		startActivity(intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports foreground time to comScore analytics, paired with the call in onPause.
		comScore.onEnterForeground();
	}

	@Override
	public void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops all timers so none can advance the quiz or call sendQuizData after the activity is
		// gone.
		closeTimer();
	}

	/**
	 * Each timer is checked for null because mCountafteroptionselect and mCountHighlight exist
	 * only after an answer.
	 */
	void closeTimer() {
		if (mCountDown != null)
			mCountDown.cancel();
		if (mCountDownQue != null)
			mCountDownQue.cancel();
		if (mCountafteroptionselect != null)
			mCountafteroptionselect.cancel();
		if (mCountHighlight != null)
			mCountHighlight.cancel();
	}

}
