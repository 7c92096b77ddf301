/*
 * Runs a timed multiple-choice quiz over a list of ItemModel questions passed in the launching
 * Intent, then hands the marked list and counts to JffAndChallangeResult. onCreate picks an
 * English or Hindi layout, binds the widgets, shows question zero and starts one 120-second
 * countdown for the whole quiz. Each answer disables the options, colours them green or red, and
 * starts a two-second timer that calls setQuestion for the next item or sendQuizData after the
 * last one. Three CountDownTimer fields share this flow, and closeTimer cancels all of them when
 * the quiz ends or the activity is destroyed.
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

public class PlayChallangeAndFun extends Activity implements View.OnClickListener {

	private Button Option1, Option2, Option3, Option4, Option5;
	String language;
	int language_id;
	SharedPreferences customSharedPreference;
	TextView que_count, category,user_name, cat_txt, score,skip;
	/**
	 * position indexes list for the question on screen. sum and right_answer are incremented
	 * together on every correct answer, so both carry the same count to the result screen.
	 */
	int position = 0, sum = 0, right_answer = 0, wrong_answer = 0;
	List<ItemModel> list = null;
	boolean timerHasStarted = true;
	/**
	 * Passed unchanged to the progress wheel on every one-second tick of the quiz countdown.
	 */
	int timePerQuestion = 120;
	DatabaseQuiz dbOffline;
	DBOffilneQuiz dbOfflineData;
	ImageView icon;
	/**
	 * Zero until the first back press, then 1 for the rest of the activity's life.
	 */
	int backPressCount = 0;
	String cat = "";
	String subject = "";
	String subcat = "";
	/**
	 * Each field holds the most recent timer of its kind, so a cancel only reaches that latest
	 * one.
	 */
	private CountDownTimer mCountHighlight, mCountafteroptionselect, mCountDown;
	TextViewPlus back;
	/**
	 * Starts at 1 and grows by one per tick of the quiz countdown. For example, after 30 ticks it
	 * holds 31.
	 */
	int time_taken = 1;
	private Vibrator vibrator;
	ImageView logo,cat_text;
	TextView question;
	RelativeLayout main,top;
	ProgressWheel pw_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);
		// Any stored language other than "english" gets the Hindi layout and language_id 1.
		// setQuestion checks the same preference again for the score label.
		if (customSharedPreference.getString("language", "english").equals(
				"english")) {

			setContentView(R.layout.quiz);
			language_id = 0;
			language = "english";
		} else {
			language_id = 1;
			setContentView(R.layout.quiz_hindi);
			language = "hindi";
		}
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar); // setting image as title of screen
		}

		// The "cat" and "type" extras must be present, because equals is called on them directly.
		cat = getIntent().getStringExtra("cat");
		subcat = getIntent().getStringExtra("subcat");
		subject = getIntent().getStringExtra("subject");
		// The general category is passed to the result screen as an empty string.
		if (cat.equals("General Knowledge")) {
			cat = "";
		}
		list = getIntent().getParcelableArrayListExtra("list");
		// Must be assigned before initWidget, which reads the user's nickname from dbOffline.
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.dbOfflineData;
		initWidget();
		main.setVisibility(View.VISIBLE);
		setQuestion(position);
		timerQuiz();

	}

	void initWidget() {
		// initWidget must run before handleTitleBar, because handleTitleBar sets the background of
		// skip, which is looked up here.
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
		skip=(TextView) findViewById(R.id.skip);
		skip.setOnClickListener(this);
		user_name=(TextView) findViewById(R.id.user_name);
		user_name.setText(dbOffline.retriveUserNickName()+",");
		score = (TextView) findViewById(R.id._score);
		handleTitleBar();
	}

	/**
	 * Resets all five option buttons after the previous answer left them green or red, hidden or
	 * unclickable. An option whose trimmed text is empty is set to GONE, so questions can show
	 * fewer than five choices. The button labels use the untrimmed text, which is the text onClick
	 * later compares with the answer.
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
		// The score is redrawn for each question from right_answer, so it shows the count before
		// this question is answered.
		if (customSharedPreference.getString("language", "english").equals(
				"english"))
			score.setText("Score:" + right_answer);
		else
			score.setText("स्कोर:" + right_answer);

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
		question.setText(Html.fromHtml(list.get(position).getQuestion()));
		// The count is one-based. For example, position 0 in a list of 10 reads "Question 1 of
		// 10".
		que_count.setText("Question " + (position + 1) + " of " + list.size());
		category.setText(subject);
		Option1.setText(list.get(position).getOption1());
		Option2.setText(list.get(position).getOption2());
		Option3.setText(list.get(position).getOption3());
		Option4.setText(list.get(position).getOption4());
		Option5.setText(list.get(position).getOption5());
		if (!timerHasStarted)
			timerHasStarted = true;

	}

	@Override
	public void onClick(View v) {

	// A skip leaves the right and wrong counts unchanged, and this code records no answer for the
	// skipped item. The pending delay and highlight timers are cancelled first, so they cannot
	// also advance or recolour the next question.
	if (v == skip) {
		CommonUtils.setEventTracking(this, new String[] { "Play_Screen","Play_Screen",
				"Skip","Skip" });
		
			if (position < list.size() - 1) {
				if (mCountafteroptionselect != null)
					mCountafteroptionselect.cancel();
				if (mCountHighlight != null)
					mCountHighlight.cancel();
				position++;
				setQuestion(position);
			} else {
				if (mCountafteroptionselect != null)
					mCountafteroptionselect.cancel();
				sendQuizData();
			}
		}
		// Every option branch follows the same steps. It hides skip, records the chosen text and
		// its option tag, starts the two-second advance timer, and disables all five buttons so a
		// second tap cannot be scored again.
		if (v == Option1) {
			CommonUtils.hide(skip);
			list.get(position).setYour_answer((Option1.getText()).toString());
			list.get(position).setYour_option("Ans1");
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			// A right answer is green and hides the other options. A wrong one is red, vibrates
			// for 50 ms, and searches the other buttons in the order written for the one whose
			// text equals the answer. That button is turned green one second later. If no button
			// matches, nothing is highlighted.
			if (Option1.getText().equals(list.get(position).getAnswer())) {
				sum = sum + 1;
				right_answer = right_answer + 1;
				Option1.setBackgroundResource(R.drawable.green);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option4);
				CommonUtils.hide(Option5);

			} else {
				vibrator.vibrate(50);
				wrong_answer = wrong_answer + 1;
				Option1.setBackgroundResource(R.drawable.red);
				if (Option2.getText().equals(list.get(position).getAnswer())) {
					optionTimer(Option2);
				} else if (Option3.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option3);
				} else if (Option4.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option4);
				} else if (Option5.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option5);
				}

			}

		} else if (v == Option2) {
			CommonUtils.hide(skip);
			list.get(position).setYour_answer((Option2.getText()).toString());
			list.get(position).setYour_option("Ans2");
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option2.getText().equals(list.get(position).getAnswer())) {
				sum = sum + 1;
				right_answer = right_answer + 1;
				Option2.setBackgroundResource(R.drawable.green);
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option4);
				CommonUtils.hide(Option5);

			} else {
				vibrator.vibrate(50);
				Option2.setBackgroundResource(R.drawable.red);
				wrong_answer = wrong_answer + 1;
				if (Option1.getText().equals(list.get(position).getAnswer())) {
					optionTimer(Option1);
				} else if (Option3.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option3);
				} else if (Option4.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option4);
				} else if (Option5.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option5);
				}
			}

		} else if (v == Option3) {
			CommonUtils.hide(skip);
			list.get(position).setYour_answer((Option3.getText()).toString());
			list.get(position).setYour_option("Ans3");
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option3.getText().equals(list.get(position).getAnswer())) {
				sum = sum + 1;
				right_answer = right_answer + 1;
				Option3.setBackgroundResource(R.drawable.green);
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option4);
				CommonUtils.hide(Option5);

			} else {
				vibrator.vibrate(50);
				Option3.setBackgroundResource(R.drawable.red);
				wrong_answer = wrong_answer + 1;
				if (Option2.getText().equals(list.get(position).getAnswer())) {
					optionTimer(Option2);
				} else if (Option1.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option1);
				} else if (Option4.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option4);
				} else if (Option5.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option5);
				}
			}
		} else if (v == Option4) {
			CommonUtils.hide(skip);
			list.get(position).setYour_answer((Option4.getText()).toString());
			list.get(position).setYour_option("Ans4");
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option4.getText().equals(list.get(position).getAnswer())) {
				sum = sum + 1;
				right_answer = right_answer + 1;
				Option4.setBackgroundResource(R.drawable.green);
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option5);
			} else {
				vibrator.vibrate(50);
				wrong_answer = wrong_answer + 1;
				Option4.setBackgroundResource(R.drawable.red);
				if (Option2.getText().equals(list.get(position).getAnswer())) {
					optionTimer(Option2);
				} else if (Option3.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option3);
				} else if (Option1.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option1);
				} else if (Option5.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option5);
				}
			}
		} else if (v == Option5) {
			CommonUtils.hide(skip);
			list.get(position).setYour_answer((Option5.getText()).toString());
			list.get(position).setYour_option("Ans5");
			timerAfterOptionSelect();
			Option1.setClickable(false);
			Option2.setClickable(false);
			Option3.setClickable(false);
			Option4.setClickable(false);
			Option5.setClickable(false);
			if (Option5.getText().equals(list.get(position).getAnswer())) {
				sum = sum + 1;
				right_answer = right_answer + 1;
				Option5.setBackgroundResource(R.drawable.green);
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option4);

			} else {
				vibrator.vibrate(50);
				wrong_answer = wrong_answer + 1;
				Option5.setBackgroundResource(R.drawable.red);
				if (Option2.getText().equals(list.get(position).getAnswer())) {
					optionTimer(Option2);
				} else if (Option3.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option3);
				} else if (Option1.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option1);
				} else if (Option4.getText().equals(
						list.get(position).getAnswer())) {
					optionTimer(Option4);
				}
			}
		}
		
	}

	void timerQuiz() {
		// One countdown covers the whole quiz rather than each question. With 120000 ms at 1000 ms
		// intervals, it ticks about once a second for two minutes, and on finishing it ends the
		// quiz wherever the player is.
		mCountDown = new CountDownTimer(120000, 1000) {

			public void onTick(long millisUntilFinished) {
				time_taken++;
				pw_two.incrementProgress(timePerQuestion);
			}

			public void onFinish() {
				pw_two.resetCount();
				sendQuizData();

			}
		};
		mCountDown.start();

	}

	/**
	 * Hides the logo and text images and shows the icon, back and category views instead.
	 */
	void handleTitleBar() {
		logo = (ImageView) findViewById(R.id.josh_logo_title);
		cat_text=(ImageView) findViewById(R.id.top_bar_quiz_txt_title);
		icon = (ImageView) findViewById(R.id.icon_tit);
		back = (TextViewPlus) findViewById(R.id.back_title);
		cat_txt = (TextView) findViewById(R.id.cat_title);
		logo.setVisibility(View.GONE);
		cat_text.setVisibility(View.GONE);
		icon.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		cat_txt.setVisibility(View.VISIBLE);
		top=(RelativeLayout) findViewById(R.id.top);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		System.out.println("------------------>>>>>"
				+ getIntent().getStringExtra("type"));
		// A "type" of "challange" gives the green challenges theme. Any other value gives the blue
		// "Just For Fun" theme.
		if (getIntent().getStringExtra("type").equals("challange")) {
			cat_txt.setText("challenges");
			icon.setBackgroundResource(R.drawable.challenges);
			top.setBackgroundResource(R.drawable.green_strip);
			skip.setBackgroundResource(R.drawable.skip_green);
		} else {
			cat_txt.setText("Just For Fun");
			icon.setBackgroundResource(R.drawable.just_for_fun);
			top.setBackgroundResource(R.drawable.blue_srtip);
			skip.setBackgroundResource(R.drawable.skip_blue);
		}
	}

	// moves on to the next question (or the result) two seconds after an answer
	void timerAfterOptionSelect() {
		// Only onFinish does work. It clears timerHasStarted, which setQuestion sets back to true.
		mCountafteroptionselect = new CountDownTimer(2000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				timerHasStarted = false;
				// The result screen opens after the last question only. For example, with 10
				// questions, positions 0 to 8 advance and position 9 calls sendQuizData.
				if (position < list.size() - 1) {
					position++;
					setQuestion(position);
				} else {
					sendQuizData();
				}

			}
		};
		mCountafteroptionselect.start();

	}

	// highlights the correct option one second after a wrong answer
	void optionTimer(final Button option) {
		// Only the latest highlight timer is kept in mCountHighlight, which skip and closeTimer cancel.
		mCountHighlight = new CountDownTimer(1000, 1000) {

			public void onTick(long millisUntilFinished) {

			}

			public void onFinish() {
				option.setBackgroundResource(R.drawable.green);

			}
		};
		mCountHighlight.start();

	}

	/**
	 * Only the back key is handled here. Other keys go straight to the superclass call at the end.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only warns. backPressCount is never reset, so every later back
			// press exits after cancelling the timers.
			if (backPressCount == 0) {
				CommonUtils.setEventTracking(this, new String[] { "Play_Screen","Play_Screen","Back",
						"Back" });
				Toast.makeText(this, "press again to exit quiz",
						Toast.LENGTH_LONG).show();
				backPressCount = 1;
			} else {
				if(mCountDown != null)
					mCountDown.cancel();
				if(mCountafteroptionselect != null)
					mCountafteroptionselect.cancel();
				finish();

			}
		}
		return super.onKeyDown(keyCode, event);

	}

	void sendQuizData() {
		// Timers are closed first, so the quiz countdown or a pending advance cannot call
		// sendQuizData a second time and open a second result screen.
		closeTimer();
		main.setVisibility(View.GONE);
		// The new list holds the same ItemModel objects, including the answers and option tags set
		// in onClick.
		ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();
		Intent i;

		for (int i1 = 0; i1 < list.size(); i1++) {
			quizItems.add(list.get(i1));
		}
			i = new Intent(this, JffAndChallangeResult.class);

			// Records the end time in whole seconds since the epoch. commit writes it
			// synchronously, before the result activity starts.
			customSharedPreference.edit()
					.putLong("unix_stop_time_stamp", System.currentTimeMillis() / 1000)
					.commit();
			i.putParcelableArrayListExtra("list", quizItems);
			i.putExtra("right_answer", right_answer);
			i.putExtra("wrong_answer", wrong_answer);

			i.putExtra("cat", cat);
			i.putExtra("subcat", subcat);
			// "right" and "right_answer" both carry the correct count, since sum and right_answer
			// rise together.
			i.putExtra("right", sum);
			i.putExtra("total", quizItems.size());
			i.putExtra("time_taken", time_taken);
			startActivity(i);
			// finish removes the quiz from the back stack, so back from the result screen does not
			// return to a finished quiz.
			finish();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Paired with onExitForeground in onPause, so comScore sees this screen's foreground time.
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
		// Cancelling here stops a timer that is still running from calling setQuestion or
		// sendQuizData after the activity is gone.
		closeTimer();
	}

	void closeTimer() {
		// Null checks are needed because each timer exists only once its phase has started. For
		// example, mCountHighlight is set only after a wrong answer.
		if(mCountDown != null)
			mCountDown.cancel();
		if(mCountafteroptionselect != null)
			mCountafteroptionselect.cancel();
		if(mCountHighlight != null)
			mCountHighlight.cancel();
		
	}
}
