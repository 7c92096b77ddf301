/*
 * Runs a timed multiple-choice quiz over a list of ItemModel questions passed in the starting
 * Intent, then hands the marked list and the tallies to Result. onCreate wires the views, shows
 * question 0 and starts two timers: one counts total seconds into time_taken, and one per question
 * advances when it runs out. Tapping an option records the pick on the current ItemModel, colours
 * it green or red, and starts a 2 s timer that moves to the next question; skip and the
 * per-question timer also move on. The shared position index and the timerHasStarted flag tie
 * these paths together. Whichever path passes the last question calls sendQuizData, which cancels
 * every timer before leaving.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.weldazo.zalrira.josh.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class SubjectQuizActivity extends Activity implements OnClickListener {
	/**
	 * mCountDown runs for the whole quiz and mCountDownQue for one question.
	 * mCountafteroptionselect delays the move to the next question after an answer.
	 * mCountHighlight delays the green mark on the correct option after a wrong pick. The last two
	 * are created only on demand.
	 */
	private CountDownTimer mCountDown, mCountDownQue, mCountHighlight,
			mCountafteroptionselect;
	DatabaseQuiz dbOffline;
	DBOffilneQuiz dbOfflineData;
	TextView question, category, que_count, score;
	ImageView icon ,logo,cat_text;
	TextView skip, user_name,cat_txt;
	/**
	 * position is the index of the question on screen. sum and right_answer are always incremented
	 * together on a correct pick. wrong_answer counts wrong picks only, so skipped or timed-out
	 * questions count in neither.
	 */
	int position = 0, sum = 0, right_answer = 0, wrong_answer = 0;
	ProgressWheel pw_two;
	SharedPreferences customSharedPreference;
	List<ItemModel> list = null;
	private Button Option1, Option2, Option3, Option4, Option5;
	TextViewPlus back;
	int language_id;
	private Vibrator vibrator;
	String language;
	/**
	 * Starts true so that setQuestion(0) in onCreate, which runs before timerForEachQue creates
	 * mCountDownQue, does not try to start it. Every later advance clears the flag first, so
	 * setQuestion restarts the per-question timer.
	 */
	boolean timerHasStarted = true;
	/**
	 * Whole seconds per question, passed to the progress wheel on each tick; for example a 15000
	 * ms constant gives 15, and any part of a second is dropped.
	 */
	int timePerQuestion = (int) (Constant.SubjectQuiz_EachAnsweringTime_ms / 1000);
	int backPressCount = 0;
    /**
     * All three are read from the Intent; cat and subcat are forwarded to Result and subject is
     * shown as the category label.
     */
    String cat ="" , subject = "" ,subcat = "";
	int time_taken=1; // total time taken to attempt game
	RelativeLayout main;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, so it comes first; the custom
		// title layout is applied only if the feature was granted.
		boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		customSharedPreference = getSharedPreferences("mylogin_Prefs", MODE_PRIVATE);
        // An unset preference counts as english; any other stored value picks the Hindi layout,
        // which needs the same view ids that initWidget and handleTitleBar look up.
        if (customSharedPreference.getString("language", "english").equals("english")) {
        	setContentView(R.layout.quiz);
			language_id = 0;
			language = "english";
        }else{
        	setContentView(R.layout.quiz_hindi);
			language_id = 1;
			language = "hindi";
        }
		if (customTitleSupported) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.titlebar);
		}

		cat = getIntent().getStringExtra("cat");
		subcat = getIntent().getStringExtra("subcat");
		subject = getIntent().getStringExtra("subject");

        if(cat.equals("General Knowledge")){
            cat = "";   //keeping it blank for general knowledge internal category
        }


		// Every method here reads this list by index and assumes it holds at least one question.
		list = getIntent().getParcelableArrayListExtra("list");
		// Both database fields must be set before initWidget, which reads the nickname through
		// dbOffline.
		dbOffline = MoodleApplication.db;
		dbOfflineData = MoodleApplication.dbOfflineData;
		initWidget();
			// main is shown here and hidden again by sendQuizData. setQuestion(0) runs while
			// timerHasStarted is still true, so the first per-question countdown is started only
			// by timerForEachQue.
			main.setVisibility(View.VISIBLE);
			setQuestion(0);
			timerQuiz();
			timerForEachQue();
	}

	/**
	 * Looks up the quiz views and routes every option button and skip to this activity's onClick.
	 * dbOffline must already be set, because the greeting shows the stored nickname followed by a
	 * comma.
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

		vibrator = (Vibrator) this
				.getSystemService(Context.VIBRATOR_SERVICE);
		pw_two = (ProgressWheel) findViewById(R.id.progressBarTwo);
		skip = (TextView) findViewById(R.id.skip);
		skip.setOnClickListener(this);
		user_name = (TextView) findViewById(R.id.user_name);
		user_name.setText(dbOffline.retriveUserNickName() + ",");
		score = (TextView) findViewById(R.id._score);
		handleTitleBar();
	}

	/**
	 * Turns the shared title bar into the quiz header: hides the logo image, shows the quizzes
	 * icon and a Quizzes label, and makes the back control finish at once, without the two-press
	 * warning that onKeyUp gives.
	 */
	void handleTitleBar() {
		logo = (ImageView) findViewById(R.id.josh_logo_title);
		cat_text = (ImageView) findViewById(R.id.top_bar_quiz_txt_title);
		icon = (ImageView) findViewById(R.id.icon_tit);
		icon.setVisibility(View.VISIBLE);
		icon.setBackgroundResource(R.drawable.quizzes);
		back = (TextViewPlus) findViewById(R.id.back_title);
		cat_txt = (TextView) findViewById(R.id.cat_title);
		logo.setVisibility(View.GONE);
		cat_text.setVisibility(View.GONE);
		back.setVisibility(View.VISIBLE);
		cat_txt.setVisibility(View.VISIBLE);
		cat_txt.setText("Quizzes");
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * position must be a valid index into list. The per-question timer is restarted here only when
	 * a timer's onFinish or a skip has set timerHasStarted to false.
	 */
	void setQuestion(int position) {
		// Visibility is decided on trimmed text, so an option that is empty or only spaces is
		// hidden, while the button text further down is set from the untrimmed value.
		String op1 = list.get(position).getOption1().trim();
		String op2 = list.get(position).getOption2().trim();
		String op3 = list.get(position).getOption3().trim();
		String op4 = list.get(position).getOption4().trim();
		String op5 = list.get(position).getOption5().trim();
		CommonUtils.show(skip);
		if (op1.equals("")) {
			Option1.setVisibility(View.GONE);
		} else {
			// Each shown option is reset to grey and made clickable again, undoing the colours and
			// the disabled state left by the previous answer.
			Option1.setBackgroundResource(R.drawable.grey);
			CommonUtils.show(Option1);
			Option1.setVisibility(View.VISIBLE);
			Option1.setClickable(true);
		}
		// The score label reads the language preference again and shows right_answer, the count
		// before this question is answered.
		if(customSharedPreference.getString("language", "english").equals("english")){
			score.setText("Score:"+right_answer);
		}else{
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

		// The question is parsed as HTML, so markup in it is rendered. The counter is 1-based:
		// position 0 of a 10-item list reads Question 1 of 10.
		question.setText(Html.fromHtml(list.get(position).getQuestion()));
		que_count.setText("Question " + (position + 1) + " of "
				+ list.size());
		category.setText(subject);
		Option1.setText(list.get(position).getOption1());
		Option2.setText(list.get(position).getOption2());
		Option3.setText(list.get(position).getOption3());
		Option4.setText(list.get(position).getOption4());
		Option5.setText(list.get(position).getOption5());
		// Clearing the flag before restarting gives one start per advance, and the wheel's count
		// is reset for the new question.
		if (!timerHasStarted) {
			timerHasStarted = true;
			pw_two.resetCount();
			mCountDownQue.start();

		}

	}

	@Override
	public void onClick(View v) {
        // Skip is not part of the option chain below. It cancels the pending advance, the
        // green-highlight delay and the question timer before moving on, so the next question gets
        // its full time. On the last question it ends the quiz instead.
        if(v == skip){
			CommonUtils.setEventTracking(SubjectQuizActivity.this,new String[]{"Play_Screen","Play_Screen","Skip","Skip"});
            // With 10 questions, positions 0 to 8 advance and position 9 ends the quiz.
            if(position < list.size() - 1){
				if(mCountafteroptionselect!=null)
				mCountafteroptionselect.cancel();
				if(mCountHighlight!=null)
				mCountHighlight.cancel();
				mCountDownQue.cancel();
				timerHasStarted=false;
				position++;
				setQuestion(position);
                pw_two.resetCount();
            }else{
				if(mCountafteroptionselect!=null)
				mCountafteroptionselect.cancel();
                sendQuizData();
            }
        }
		// Each option branch follows one pattern. It hides skip and stops the question timer so it
		// cannot also advance. It stores the picked text and its slot label (Ans1 to Ans5) on the
		// current item, starts the 2 s advance timer, and disables all five buttons so a second
		// tap cannot score twice.
		if (v == Option1) {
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
			// On a correct pick the other four options are hidden, leaving only the chosen one in
			// green.
			if (Option1.getText().equals(list.get(position).getAnswer())) {
				sum++;
				right_answer++;
				Option1.setBackgroundResource(R.drawable.green);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option4);
				CommonUtils.hide(Option5);

			} else {
				// A wrong pick vibrates for 50 ms and turns red. The other buttons are then
				// checked in a fixed order, and the first whose text equals the answer turns green
				// after 1 s. The order matters only if two buttons share that text; if none
				// matches, nothing is highlighted.
				vibrator.vibrate(50);
				wrong_answer++;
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
			// Same steps as the Option1 branch; only the order in which the remaining buttons are
			// searched for the answer differs.
			CommonUtils.hide(skip);
			if(mCountDownQue!=null)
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
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option4);
				CommonUtils.hide(Option5);

			} else {
				vibrator.vibrate(50);
				Option2.setBackgroundResource(R.drawable.red);
				wrong_answer++;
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
			if(mCountDownQue!=null)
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
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option4);
				CommonUtils.hide(Option5);

			} else {
				vibrator.vibrate(50);
				Option3.setBackgroundResource(R.drawable.red);
				wrong_answer++;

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
			if(mCountDownQue!=null)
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
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option5);

			} else {
				vibrator.vibrate(50);
				wrong_answer++;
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
			if(mCountDownQue!=null)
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
				CommonUtils.hide(Option1);
				CommonUtils.hide(Option2);
				CommonUtils.hide(Option3);
				CommonUtils.hide(Option4);

			} else {
				vibrator.vibrate(50);
				wrong_answer++;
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

	/**
	 * Counts elapsed seconds into time_taken, one per tick. Its length is the per-question time
	 * times the number of questions; for example, 10 questions at 15000 ms give 150000 ms.
	 * time_taken stops growing once that much time has passed, and sendQuizData cancels the timer
	 * if the quiz ends sooner.
	 */
	void timerQuiz() {

		mCountDown = new CountDownTimer(
				Constant.SubjectQuiz_EachAnsweringTime_ms * list.size(), 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

				time_taken++;


			}

			@Override
			public void onFinish() {

			}
		};
		mCountDown.start();
	}

	/**
	 * Creates and starts the per-question timer. It runs one second longer than the answering time
	 * and passes timePerQuestion to the progress wheel every second. It is created only here;
	 * later it is only cancelled, and restarted through setQuestion.
	 */
	void timerForEachQue() {
		mCountDownQue = new CountDownTimer(
				Constant.SubjectQuiz_EachAnsweringTime_ms + 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

                pw_two.incrementProgress(timePerQuestion);
			}

			@Override
			public void onFinish() {
				// Time ran out without an answer, so nothing is recorded on the item and no tally
				// changes. The flag is cleared so setQuestion restarts this same timer for the
				// next question.
				timerHasStarted=false;
				if (position < (list.size() - 1)) {

					position++;
					setQuestion(position);
					pw_two.resetCount();
				} else {
					if (mCountafteroptionselect != null)
						mCountafteroptionselect.cancel();
					sendQuizData();
				}
			}

		};
		mCountDownQue.start();
	}
    /**
     * Leaves 2 s to see the coloured result, then moves on as a timeout does. It either clears
     * timerHasStarted so setQuestion restarts the cancelled question timer, or sends the results
     * after the last question. Each answer replaces the field with a new timer.
     */
    void timerAfterOptionSelect(){
        mCountafteroptionselect = new CountDownTimer(
                2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
				timerHasStarted=false;
                if (position < (list.size() - 1)) {

                    position++;
                    setQuestion(position);
                } else {

                    sendQuizData();
                }
            }
        };


			mCountafteroptionselect.start();


    }

	/**
	 * Delays the green highlight of the correct option by 1 s after a wrong pick. Any option
	 * button can be passed in.
	 */
	void optionTimer(final Button option) {
		// The highlight lands 1 s into the 2 s advance delay, so the correct option shows green
		// for about a second. The field lets skip cancel it, so green is not applied to a button
		// already reset for the next question.
		mCountHighlight = new CountDownTimer(1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				option.setBackgroundResource(R.drawable.green);

			}
		};
		mCountHighlight.start();
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press only warns. backPressCount is never cleared, so every later back press
			// cancels the timers and exits.
			if (backPressCount == 0) {
				Toast.makeText(this, "press again to exit quiz",
						Toast.LENGTH_LONG).show();
				CommonUtils.setEventTracking(SubjectQuizActivity.this,new String[]{"Play_Screen","Play_Screen","Back","Back"});
				backPressCount = 1;
			} else {
				// Only three timers are cancelled here; finish leads to onDestroy, whose
				// closeTimer also cancels mCountHighlight.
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
	 * Ends the quiz and opens Result. closeTimer runs first so that no pending timer can advance
	 * the question or call this method again after the list is sent.
	 */
	void sendQuizData() {
		closeTimer();
		main.setVisibility(View.GONE);
		// The items are copied into an ArrayList because putParcelableArrayListExtra takes only
		// that type; the same ItemModel objects, with the recorded answers, are passed on.
		ArrayList<ItemModel> quizItems = new ArrayList<ItemModel>();

		for (int i = 0; i < list.size(); i++) {

			quizItems.add(list.get(i));
		}
		Intent i = new Intent(SubjectQuizActivity.this, Result.class);

        i.putParcelableArrayListExtra("list", quizItems);
		i.putExtra("right_answer", right_answer);
		i.putExtra("wrong_answer", wrong_answer);
		i.putExtra("cat", cat);
		i.putExtra("subcat", subcat);
		// right and right_answer carry the same count, since sum and right_answer always change
		// together.
		i.putExtra("right", sum);
		i.putExtra("total", quizItems.size());
		i.putExtra("time_taken", time_taken);
		// The stop time is stored in whole Unix seconds and written with commit, which saves
		// synchronously before Result starts.
		customSharedPreference.edit()
		.putLong("unix_stop_time_stamp", (System.currentTimeMillis() / 1000))
				.commit();
		startActivity(i);
		// Finishing removes the quiz so that going back from Result does not return to it.
		finish();
	}
	/**
	 * used for comscore logs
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops any timer from calling setQuestion or sendQuizData after the
		// activity is gone, including after the title-bar back control or a second back press.
		closeTimer();
	}
	/**
	 * Each timer is null-checked because some are created only on demand. mCountHighlight exists only
	 * after a wrong answer, and mCountafteroptionselect only after any answer.
	 */
	void closeTimer(){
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
