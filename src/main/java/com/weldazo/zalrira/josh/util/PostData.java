/*
 * Sends form-encoded HTTP POSTs with the Apache HttpClient to two endpoints taken from Constant,
 * and returns the response body as text. postData logs each field, strips characters from each
 * value with correctParam, then posts. postNewData posts a quiz result, with numbers turned into
 * decimal strings. Both do the network call synchronously on the calling thread. On a protocol or
 * I/O error they print the stack trace and return an empty string instead of throwing.
 * convertStreamToString turns the response into text line by line and closes the stream.
 */
package com.weldazo.zalrira.josh.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostData {

	/**
	 * Returns the body whatever the HTTP status is, or "" if the request threw a protocol or I/O
	 * error.
	 */
	public static String postData(String app_version, String category,
			String sub_category, String gps_location, String imei_no,
			String location, String ips, String mac_address, String user_name,
			String notification_category, String os_version,
			String session_id, String quiz_type, String set_id,
			String src, String qids, String user_id,String login_src, String fb_thumbnail, String language_id) {
			
		String responseBody = "";		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(Constant.POST_DATA_URL);
		
		try {
			
			// The capacity of 2 is only a starting size. The list grows to 21 pairs.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			
			// These log the raw values before cleaning, and a null value is logged as "null".
			Log.d("new..posting data... app_version",app_version+"\n");
			Log.d("new..posting data... category",category+"\n");
			Log.d("new..posting data... sub_category",sub_category+"\n");
			Log.d("new..posting data... gps_location",gps_location+"\n");
			Log.d("new..posting data... imei_no",imei_no+"\n");
			Log.d("new..posting data... location",location+"\n");
			Log.d("new..posting data... ips",ips+"\n");
			Log.d("new..posting data... mac_address",mac_address+"\n");
			Log.d("new..posting data... user_name",user_name+"\n");
			Log.d("new..posting data... notification_category",notification_category+"\n");
			Log.d("new..posting data... os_version",os_version+"\n");
			Log.d("new..posting data... session_id",session_id+"\n");
			Log.d("new..posting data... quiz_type",quiz_type+"\n");
			Log.d("new..posting data... set_id",set_id+"\n");
			Log.d("new..posting data... src",src+"\n");
			Log.d("new..posting data... qids",qids+"\n");
			Log.d("new..posting data... user_id",user_id+"\n");
			Log.d("new..posting data... login_src",login_src+"\n");
			Log.d("new..posting data... fb_thumbnail",fb_thumbnail+"\n");			
			Log.d("new..posting data... language_id",language_id+"\n");
						
			
			nameValuePairs.add(new BasicNameValuePair("app_version", correctParam(app_version)));
			nameValuePairs.add(new BasicNameValuePair("category", correctParam(category)));
			nameValuePairs.add(new BasicNameValuePair("sub_category", correctParam(sub_category)));
			nameValuePairs.add(new BasicNameValuePair("gps_location", correctParam(gps_location)));
			nameValuePairs.add(new BasicNameValuePair("imei_no", correctParam(imei_no)));
			nameValuePairs.add(new BasicNameValuePair("location", correctParam(location)));
			nameValuePairs.add(new BasicNameValuePair("ips", correctParam(ips)));
			nameValuePairs.add(new BasicNameValuePair("mac_address", correctParam(mac_address)));
			nameValuePairs.add(new BasicNameValuePair("user_name", correctParam(user_name)));
			nameValuePairs.add(new BasicNameValuePair("notification_category", correctParam(notification_category)));
			nameValuePairs.add(new BasicNameValuePair("os_version", correctParam(os_version)));
			nameValuePairs.add(new BasicNameValuePair("session_id", correctParam(session_id)));
			nameValuePairs.add(new BasicNameValuePair("quiz_type", correctParam(quiz_type)));
			nameValuePairs.add(new BasicNameValuePair("set_id", correctParam(set_id)));
			nameValuePairs.add(new BasicNameValuePair("src", correctParam(src)));
			nameValuePairs.add(new BasicNameValuePair("qids", correctParam(qids)));
			nameValuePairs.add(new BasicNameValuePair("user_id", correctParam(user_id)));
			// The form therefore carries notification_category twice: first the cleaned argument,
			// then this fixed value.
			nameValuePairs.add(new BasicNameValuePair("notification_category", "3,45"));
			nameValuePairs.add(new BasicNameValuePair("login_src", correctParam(login_src)));
			nameValuePairs.add(new BasicNameValuePair("fb_thumbnail", correctParam(fb_thumbnail)));			
			nameValuePairs.add(new BasicNameValuePair("language_id", correctParam(language_id)));
			
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);	

			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			responseBody = convertStreamToString(is);
			
			// The status code is only printed. An error response's body is still returned as the
			// result.
			System.out.println("++++++++++------------------->>>>"+response.getStatusLine().getStatusCode());
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseBody;		
	}
	
	/**
	 * Removes every single quote, the first comma only, and every slash. For example, "a,b,c/d'e"
	 * becomes "a,b,c/de", then "ab,c/de", then "ab,cde". These patterns have no regex special
	 * characters, so they match literally. A null input throws inside the try, is caught, and null
	 * is returned.
	 */
	static String correctParam(String s)
	{
		try {
			s= s.replaceAll("'", "");
			s= s.replaceAll("''", "");
			s= s.replaceFirst(",", "");
			s= s.replaceAll("/", "");	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	
	
	/**
	 * The string fields are sent as they are, without correctParam. The counts and times are sent
	 * as decimal text, for example right 7 becomes "7", and source is always "android".
	 */
	public static String postNewData(String user_id, String user_name,
			String email, String quiz_id, int total_questions, int right,
			int wrong, int skip, long time_start, long time_finish, long time_limit,
			String event,String score, String total_score
			) {		
			
		String responseBody = "";		
		HttpClient httpclient = new DefaultHttpClient();
		InputStream is = null;
		HttpPost httppost = new HttpPost(Constant.MOODLE_URL);
		
		try {
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			
			
			nameValuePairs.add(new BasicNameValuePair("user_id", user_id));
			nameValuePairs.add(new BasicNameValuePair("username", user_name));
			nameValuePairs.add(new BasicNameValuePair("email", email));
			nameValuePairs.add(new BasicNameValuePair("quiz_id", quiz_id));
			nameValuePairs.add(new BasicNameValuePair("total_ques", ""+total_questions));			
			nameValuePairs.add(new BasicNameValuePair("correct_ques", ""+right));
			nameValuePairs.add(new BasicNameValuePair("wrong_ques", ""+wrong));
			nameValuePairs.add(new BasicNameValuePair("skip_ques", ""+skip));
			nameValuePairs.add(new BasicNameValuePair("time_start", ""+time_start));
			nameValuePairs.add(new BasicNameValuePair("time_finish", ""+time_finish));
			nameValuePairs.add(new BasicNameValuePair("time_limit", ""+time_limit));
			nameValuePairs.add(new BasicNameValuePair("source", "android"));
			nameValuePairs.add(new BasicNameValuePair("event", event));			
			nameValuePairs.add(new BasicNameValuePair("score", score));
			nameValuePairs.add(new BasicNameValuePair("total_score", total_score));
			
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);	

			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			responseBody = convertStreamToString(is);
			
			System.out.println("new ++++++++++------------------->>>>"+response.getStatusLine().getStatusCode());
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			// the stream stays null when the request failed
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return responseBody;		
	}

	/**
	 * Uses the platform default charset. Each line is followed by "\n", so "a\r\nb" becomes
	 * "a\nb\n". If a read fails, the lines read so far are returned, and the stream is closed in
	 * every case.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
}
