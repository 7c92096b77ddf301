/*
 * Turns a JSON login reply into a shared static Login model and reports the result through the
 * URLResponse callback. A response value of "success" (any case) fills the model, saves login
 * state and a general-info row, then reports "OK". Any other response value is passed to the
 * callback as is, and parse or other errors report "Fail".
 */
package com.weldazo.zalrira.josh.parser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.weldazo.zalrira.josh.gkquiz.MoodleApplication;
import com.weldazo.zalrira.josh.model.Login;
import com.weldazo.zalrira.josh.util.URLResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {
	public static Login loginModel;
	public static String text;
	
	public static void parse(Context mContext, String res,URLResponse mResponce) {
		try {
			// A new model is built before parsing, so a failed reply still replaces the old one
			// with an empty model.
			loginModel = new Login();
			JSONObject response = new JSONObject(res.toString());
			String mRes = response.getString("response");
			if(mRes.equalsIgnoreCase("success")) {
				String mName = response.getString("name");
				String mEmail = response.getString("email");
				loginModel.setUserID("");
				loginModel.setError("0");
				loginModel.setUserName(mName);
				loginModel.setErrorMsg(mRes);
				loginModel.setMobile(response.getString("phone"));
				loginModel.setmEmail(mEmail);
				loginModel.setSuccessMsg(mRes);
				// The user id is stored as an empty string, and only the saved copies of name and
				// email are trimmed.
				savePreferences(mContext, true, "", mName.trim(), mEmail.trim());
				mResponce.onReceived("OK");
			} else {
				mResponce.onReceived(mRes);
			}
		} catch (JSONException e) {
			mResponce.onReceived("Fail");
			e.printStackTrace();
		} catch (Exception e) {
			mResponce.onReceived("Fail");
			e.printStackTrace();
		}
	}

	/**
	 * Writes login state to "mylogin_Prefs", the file JsonParser also uses, then adds a
	 * general-info row dated by Datetime().
	 */
	public static void savePreferences(Context mContext, Boolean login_status, String userId, String name, String email) {

		SharedPreferences customSharedPreference = mContext
				.getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = customSharedPreference.edit();
		editor.putBoolean("login_status", login_status);
		editor.putString("userId", userId);
		editor.putString("username", name);
		editor.putString("email_id", email);
		editor.putString("login_src", "myjosh");
		editor.commit();
		
		MoodleApplication.db.insertGeneralInfo(name, email, name, "no data", Datetime(), "no data", "no data");
	}

	@SuppressLint("SimpleDateFormat")
	public static String Datetime() {
		Calendar c = Calendar.getInstance();
		// Gives a two-digit day, the locale's short month name and a four-digit year.
		SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
		return df.format(c.getTime());
	}
}
