/*
 * Holds the app's endpoint URLs and a few tunables as mutable static fields with built-in
 * defaults. fillUrls overwrites them, along with GCM settings in CommonUtilities, from the
 * mylogin_Prefs preferences. Code that reads these fields therefore sees the defaults until
 * fillUrls has run with a context. Each preference key falls back to the field's current value, so
 * a key that was never saved leaves that field unchanged.
 */
package com.weldazo.zalrira.josh.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldazo.zalrira.josh.gcm.CommonUtilities;

public class Constant {
	public static String EMPTY = "";
	public static Boolean version_checked=false;
	public static String GK_URL_FOR_JASON="http://appfeeds.example/mobileapp/json/gkquiz/gk_quiz_subject.txt";
	public static String POST_DATA_URL = "https://quizzes.example/quizapps/feed/quiz/userdata/UDATA";
	public static String CAT_URL = "https://quizzes.example/quizapps/feed/quiz/quiz.jsp";
	public static String MOODLE_URL="http://quiz.example/api/appData.php";
	public static String VERSION_UPDATE_URL="http://appfeeds.example/mobileapp/json/gkquiz/gk_quiz_version_check.txt";

	public static String GK_LOGIN="";
	public static String JUSTFORFUN_LOGIN="";

	public static String CHALLENGE_LOGIN="";
	public static String RANK_URL="";
	public static String CHALLENGE_PARSING_URL="http://quiz.example/quizxml/challenges.php?lang=";
	public static String JUSTFORFUN_PARSING_URL="http://quiz.example/quizxml/justforfun.php?lang=";
	public static String JF_CHALLENGES_PARSING_URL="https://appfeeds.example/mobileapp/feed/apps/quizapp/jff.jsp?category=";
	public static String NOTIFICATION_URL="http://appfeeds.quizfeed.example/mobileapp/feed/apps/quizapp/moodlequiz.jsp?category=";
	public static String  EMAIL_SIGNUP_URL="https://quiz.example/my_signup.php";
	public static String  SIGN_IN_URL="https://quiz.example/my_login.php";

	public static String  EMAIL_SIGNUP_NEW_URL="https://account.example/signupapp.php";
	public static String  SIGN_IN_NEW_URL="https://account.example/loginapp.php";
	public static String  FORGOT_PASSWORD_NEW_URL="https://account.example/forgetapp.php";


	/**
	 * Time allowed per answer in a subject quiz, in milliseconds: 60000 ms is 60 seconds.
	 */
	public static long SubjectQuiz_EachAnsweringTime_ms=60000;

	public static boolean isSelfNotify=true;



	/**
	 * Call early, before any code builds requests from these fields. Each getString or getLong
	 * uses the current value as its default, so calling it twice with no saved keys changes
	 * nothing. A key saved under a different type makes SharedPreferences throw
	 * ClassCastException, which is not caught here.
	 */
	public static void fillUrls(Context ctx){
		SharedPreferences customSharedPreference;
		customSharedPreference = ctx.getSharedPreferences(
				"mylogin_Prefs", Context.MODE_PRIVATE);

		POST_DATA_URL = customSharedPreference.getString("postdata", POST_DATA_URL);
		CAT_URL = customSharedPreference.getString("category", CAT_URL);
		MOODLE_URL=customSharedPreference.getString("moodle", MOODLE_URL);
		GK_LOGIN=customSharedPreference.getString("gk_leaderboard", GK_LOGIN);

		JUSTFORFUN_LOGIN=customSharedPreference.getString("justforfun_leaderboard", JUSTFORFUN_LOGIN);
		CHALLENGE_LOGIN=customSharedPreference.getString("challenge_leaderboard", CHALLENGE_LOGIN);
		RANK_URL=customSharedPreference.getString("rank_calculation", RANK_URL);
		CHALLENGE_PARSING_URL=customSharedPreference.getString("challenge_parse", CHALLENGE_PARSING_URL);
		JUSTFORFUN_PARSING_URL=customSharedPreference.getString("justforfun_parse", JUSTFORFUN_PARSING_URL);
		JF_CHALLENGES_PARSING_URL=customSharedPreference.getString("jf_challenges_parse", JF_CHALLENGES_PARSING_URL);
		VERSION_UPDATE_URL=customSharedPreference.getString("version_check", VERSION_UPDATE_URL);
		CommonUtilities.SERVER_URL=customSharedPreference.getString("gcm_notification_server", CommonUtilities.SERVER_URL);
		CommonUtilities.SENDER_ID=customSharedPreference.getString("gcm_sender_id", CommonUtilities.SENDER_ID);
		CommonUtilities.APP_ID=customSharedPreference.getString("gcm_app_id", CommonUtilities.APP_ID);

		EMAIL_SIGNUP_URL=customSharedPreference.getString("email_signup", EMAIL_SIGNUP_URL);
		SIGN_IN_URL=customSharedPreference.getString("signin", SIGN_IN_URL);

		EMAIL_SIGNUP_NEW_URL=customSharedPreference.getString("email_signup_new", EMAIL_SIGNUP_NEW_URL);
		SIGN_IN_NEW_URL=customSharedPreference.getString("signin_new", SIGN_IN_NEW_URL);
		FORGOT_PASSWORD_NEW_URL=customSharedPreference.getString("forgot_password_new", FORGOT_PASSWORD_NEW_URL);



		SubjectQuiz_EachAnsweringTime_ms=customSharedPreference.getLong("subject_math_quiz_answertime", SubjectQuiz_EachAnsweringTime_ms);

		// Unlike the other fields, this defaults to true rather than the current value, so a
		// missing dynamic_notification key resets isSelfNotify to true on every call.
		isSelfNotify=customSharedPreference.getBoolean("dynamic_notification", true);




	}

}
