/*
 * Turns JSON into app data. parseRank posts an email and returns one user's rank fields.
 * parse4Subcategory downloads the category feed, or reads the bundled gk_quiz_subject.txt when the
 * request fails, and turns it into DbQuizCategory rows and stored settings. parseLocalCategory
 * builds the same rows as objects, from the bundled file only. Both category parsers expect the
 * same shape: an "items" object whose "item" array holds category rows and whose "gk_urls" array
 * maps each cat to a setting. All methods are static, keep no state between calls and block on
 * I/O, so they must run off the main thread.
 */
package com.weldazo.zalrira.josh.parser;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldazo.zalrira.josh.db.DbQuizCategory;
import com.weldazo.zalrira.josh.model.ItemModelCat;
import com.weldazo.zalrira.josh.util.PostData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that fetch or load JSON and turn it into rank lists, quiz category rows and
 * settings stored in the "mylogin_Prefs" preferences.
 */
public class JsonParser {
	
	/**
	 * Posts the email as a form field and reads the first object of the returned JSON array. The
	 * result holds, in this order, username, email, rank, updated_time and event, so callers read
	 * by position. It is empty when no body arrives or parsing fails, and it can hold fewer than
	 * five entries if a later field is missing.
	 */
	public static ArrayList<String> parseRank(Context context,String intentUrl,String username,String email){
		// Stays null when the request throws, which leads to the branch below that logs and
		// returns an empty list.
		String jsonStr = null;
		// Making HTTP request
		HttpClient httpclient = new DefaultHttpClient();
		InputStream is = null;
		// Uses the Apache client, while the category methods use HttpURLConnection.
		HttpPost httppost = new HttpPost(intentUrl);

		try {

			// The capacity of 2 is only a hint; one pair is added.
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

			// The field name uses the indexed form users[0][email], so exactly one user is sent.
			nameValuePairs.add(new BasicNameValuePair("users[0][email]",
					email));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Blocks until the server answers.
			HttpResponse response = httpclient.execute(httppost);
			
			
			 HttpEntity entity = response.getEntity();
		      is = entity.getContent();
		      // Reads the body whatever the status code. A non-JSON error body then fails the
		      // parse below and gives an empty list.
		      jsonStr = PostData.convertStreamToString(is);
		      // Prints the status code only; it does not change the result.
		      System.out.println("new ++++++++++------------------->>>>" + response.getStatusLine().getStatusCode());
			
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		 // The stream is closed whether or not the request succeeded; is stays null if execute
		 // failed.
		 try {
		     if (is != null) {
		         is.close();
		     }
		  } catch (IOException e) {
		     e.printStackTrace();
		  }
		// try parse the string to a JSON object
		
		ArrayList<String> allrank = new ArrayList<String>();
		if (jsonStr != null) {
			try {
				// The body must be a JSON array. A JSON object or other text throws JSONException
				// here, and the list stays empty.
				JSONArray jObjParent = new JSONArray(jsonStr);				
				// Only element 0 is read. An empty array makes get(0) throw JSONException, which
				// leaves the list empty.
				JSONObject jObjChild = (JSONObject) jObjParent.get(0);
				if(jObjChild != null){
					// getString also accepts numbers and booleans and returns them as text, so a
					// numeric rank 12 is stored as "12".
					allrank.add(jObjChild.getString("username"));
					allrank.add(jObjChild.getString("email"));
					allrank.add(jObjChild.getString("rank"));
					allrank.add(jObjChild.getString("updated_time"));
					allrank.add(jObjChild.getString("event"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("parse RAnk", "Couldn't get any data from the url");
		}
		return allrank;
	}
		/**
		 * Returns "" instead of throwing when the key is missing.
		 */
		public static String getStringFromJSON(JSONObject json, String key) {
			// With org.json, a key mapped to JSON null comes back from getString as the text
			// "null", not as "".
			String value = "";

			try {
				value = json.getString(key);
			} catch (JSONException exp) {
				exp.getMessage();// This key doesn't exist
			}
			return value;
		}
		
		  /**
		   * Accepts only the UTC form with a literal trailing Z, parsed as GMT, and renders it in
		   * the device's default zone with the long zone name. That name is shortened to "IST"
		   * when it is India Standard Time. Returns "" if the input does not parse.
		   */
		  public static String convertDate(String date) {
		        // T and Z are quoted literals, so input with an offset such as +05:30, or with
		        // fractional seconds, fails to parse and the result is empty.
		        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		        // Parsing in GMT is what makes the trailing Z mean UTC.
		        df.setTimeZone(TimeZone.getTimeZone("GMT"));
		        String formate = "";
		        try {
		            // parse reads from the start of the text and ignores anything after the Z.
		            Date date1 = df.parse(date);
		            // zzzz prints the full zone name. In a zone at +05:30, an input of 10:00:00
		            // UTC prints as 15:30:00 followed by that zone's name.
		            DateFormat df1 = new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);
		            // The output follows the device's zone, so the same input renders differently
		            // on different devices.
		            df1.setTimeZone(TimeZone.getDefault());
		            formate = df1.format(date1);
		            if (formate.contains("India Standard Time")) {
		                formate = formate.replace("India Standard Time", "IST");
		            }
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
		        return formate;
		    }
		
		/**
		 * Reads the whole asset in one read sized by available() and decodes it as UTF-8. Returns
		 * null on IOException.
		 */
		public static String loadJSONFromAsset(Context con,String filename) {
		    String json = null;
		    try {

		        InputStream is = con.getAssets().open(filename);
		        int size = is.available();
		        byte[] buffer = new byte[size];
		        is.read(buffer);
		        is.close();
		        json = new String(buffer, "UTF-8");
		        Log.d("loadJSONFromAssetCall-->", "Called");

		    } catch (IOException ex) {
		        ex.printStackTrace();

		        // Callers treat null as no data; parse4Subcategory then only logs and stores
		        // nothing.
		        return null;
		    }
		    return json;

		}
		/**
		 * Fetches the category JSON, falling back to the bundled asset when the request throws.
		 * Array entries under "item" become rows inserted into db. Any other top-level key makes
		 * the "gk_urls" array be read into preferences.
		 */
		public static void parse4Subcategory(Context con,String intentURL,DbQuizCategory db) throws Exception {
			Log.d("parse4SubcategoryCall-->", "Called");
			List<ItemModelCat> itemModelList = new ArrayList<ItemModelCat>();
			
			// The field names each "item" entry must have. The language is read from "lan".
			String QUIZ_CAT_LABEL = "label";
			String QUIZ_CAT_ICON = "icon";
			String QUIZ_CAT_THEME = "theme";
			String QUIZ_CAT_URL = "url";
			String QUIZ_CAT = "category";
			String QUIZ_CAT_LEVEL = "level";
			String QUIZ_CAT_SUPER = "super_category";
			String QUIZ_CAT_LANG = "lan";
			
			String jsonStr = null;

			try {
				// Making a request to url and getting response
				URL url = new URL(intentURL);
				HttpURLConnection connection;
				connection = (HttpURLConnection) url.openConnection();
				
				Log.d("readStream-->", "readStreamCall");
				// readStream joins lines without line breaks.
				jsonStr  = readStream(connection.getInputStream());
			} catch (Exception e) {
				
				e.printStackTrace();
				Log.d("subjectquizjson-->", "subjectquizjsonCall");
				// Fall back to the bundled copy when the request fails
				jsonStr = loadJSONFromAsset(con,"gk_quiz_subject.txt");
			}

			if (jsonStr != null) {
				Log.d("jsonStr-->",jsonStr);
				// This is the same preferences file LoginParser writes.
				SharedPreferences prefs = con.getSharedPreferences(
			            "mylogin_Prefs", Context.MODE_PRIVATE);
			    // One editor collects every gk_urls setting for this call, and the commits below
			    // write it out.
			    SharedPreferences.Editor editor = prefs.edit();
			    
				try {

					// The top level must be an object containing an "items" object. Otherwise
					// JSONException is thrown and logged, and nothing is inserted or stored.
					JSONObject jsonObj = new JSONObject(jsonStr);
					
					JSONObject items = (JSONObject) jsonObj.get("items");
					
					
					// Keys are visited in the object's iteration order, so whether rows are
					// inserted before or after the settings are stored depends on the feed.
					Iterator<?> keys = items.keys();

					while (keys.hasNext()) {
						String key = (String) keys.next();

						// Key matching ignores case. Every key other than "item" reads "gk_urls";
						// if that array is absent, getJSONArray throws and the remaining keys are
						// skipped.
						if (key.equalsIgnoreCase("item")) {
							
							// An "item" value that is not an array is ignored.
							if (items.get(key) instanceof JSONArray) {
								
							JSONArray item = items.getJSONArray("item");
							if (item != null) {
								for (int l = 0; l < item.length(); l++) {
									ItemModelCat itemModel = new ItemModelCat();
									// optJSONObject returns null for an element that is not an
									// object, so such entries are skipped silently.
									JSONObject innerElem2 = item.optJSONObject(l);

									if (innerElem2 != null) {
										// A missing field throws JSONException and ends all
										// parsing. Rows already inserted stay in db.
										itemModel.setLabel(innerElem2.getString(QUIZ_CAT_LABEL));
										itemModel.setIcon(innerElem2.getString(QUIZ_CAT_ICON));
										String Theame = innerElem2.getString(QUIZ_CAT_THEME);
										Log.d("Theame---", Theame);
										itemModel.setTheme(Theame);
										String url1 = innerElem2.getString(QUIZ_CAT_URL);
										itemModel.setUrl(url1);
										Log.d("url---", url1);
										String category = innerElem2.getString(QUIZ_CAT);
										Log.d("category---", category);
										itemModel.setCategory(category);
										itemModel.setLevel(innerElem2.getString(QUIZ_CAT_LEVEL));
										itemModel.setSuper_category(innerElem2.getString(QUIZ_CAT_SUPER));
										itemModel.setLanguage(innerElem2.getString(QUIZ_CAT_LANG));

										itemModelList.add(itemModel);

										
										// Each field is read again for the insert, in the column
										// order label, icon, theme, url, category, level,
										// super_category, lan. This method never clears db, so
										// whether a repeated call duplicates rows depends on
										// insertRow.
										db.insertRow(
												innerElem2.getString(QUIZ_CAT_LABEL), 
												innerElem2.getString(QUIZ_CAT_ICON), 
												innerElem2.getString(QUIZ_CAT_THEME), 
												innerElem2.getString(QUIZ_CAT_URL), 
												innerElem2.getString(QUIZ_CAT), 
												innerElem2.getString(QUIZ_CAT_LEVEL), 
												innerElem2.getString(QUIZ_CAT_SUPER), 
												innerElem2.getString(QUIZ_CAT_LANG));

									}
								}
							}
							}
						} else {
							

							// Reads the array by the name "gk_urls", so every non-item key stores
							// the same values again.
							JSONArray item = items.getJSONArray("gk_urls");
							if (item != null) {
								Log.d("item---", "not null");
								for (int l = 0; l < item.length(); l++) {
									// Entries that are not objects give null and are skipped, but
									// the commit below still runs for them.
									JSONObject innerElem2 = item.optJSONObject(l);

									if (innerElem2 != null) {
										// The entry's "cat" chooses the preference key, and the
										// value always comes from "url", including the numeric and
										// boolean settings below. Unknown cats are ignored, and an
										// entry without "cat" throws.
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"postdata")) {
											// Each check is a separate if, so every entry is
											// compared with all the names, and at most one
											// matches. A cat of "SignIn" matches "signin", so its
											// url is stored under the lowercase key "signin".
											editor.putString("postdata", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"category")) {
											editor.putString("category", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"moodle")) {
											editor.putString("moodle", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"gk_leaderboard")) {
											editor.putString("gk_leaderboard", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"justforfun_leaderboard")) {
											editor.putString("justforfun_leaderboard", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"challenge_leaderboard")) {
											editor.putString("challenge_leaderboard", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"rank_calculation")) {
											editor.putString("rank_calculation", innerElem2.getString("url"));
										}
										  if (innerElem2.getString("cat").equalsIgnoreCase(
												  									"challenge_parse")) {
										  editor.putString("challenge_parse", innerElem2.getString("url"));
									   }
										  if (innerElem2.getString("cat").equalsIgnoreCase(
												  "justforfun_parse")) {
										   editor.putString("justforfun_parse", innerElem2.getString("url"));
										  }
									   if (innerElem2.getString("cat").equalsIgnoreCase(
												  "jf_challenges_parse")) {
										   editor.putString("jf_challenges_parse", innerElem2.getString("url"));
									   }
									    if (innerElem2.getString("cat").equalsIgnoreCase(
												  "gcm_notification_server")) {
									    	
										   editor.putString("gcm_notification_server", innerElem2.getString("url"));
													
									   }
									    if (innerElem2.getString("cat").equalsIgnoreCase(
												  "gcm_sender_id")) {
										   editor.putString("gcm_sender_id", innerElem2.getString("url"));
													
									   }
									     if (innerElem2.getString("cat").equalsIgnoreCase(
												  "gcm_app_id")) {
										    editor.putString("gcm_app_id", innerElem2.getString("url"));
													
									   }
									     if (innerElem2.getString("cat").equalsIgnoreCase(
												  "email_signup")) {
										   editor.putString("email_signup", innerElem2.getString("url"));
													
									   }
									      if (innerElem2.getString("cat").equalsIgnoreCase(
												  "signin")) {
										    
										   editor.putString("signin", innerElem2.getString("url"));
													
									   }
									      if (innerElem2.getString("cat").equalsIgnoreCase(
												  "subject_math_quiz_answertime")) {
											  // A non-numeric value throws NumberFormatException.
											  // It is not caught below, so it leaves the method
											  // after the finally block commits.
											  long answertime=Long.parseLong(innerElem2.getString("url"));
											  // Stored as a long, for example url "30" stores 30L.
											  // It must be read back with getLong, because reading
											  // it with getString throws ClassCastException.
											  editor.putLong("subject_math_quiz_answertime", answertime);
									   }
									      if (innerElem2.getString("cat").equalsIgnoreCase(
												  "dynamic_notification")) {
											  
											  // Anything other than "true", ignoring case, stores
											  // false.
											  boolean check=Boolean.parseBoolean(innerElem2.getString("url"));
											  editor.putBoolean("dynamic_notification", check);
									   }
									      if (innerElem2.getString("cat").equalsIgnoreCase(
												  "allowEventTracking")) {
											  // Follows the same rule as dynamic_notification:
											  // "True" stores true, and "1" stores false.
											  boolean check=Boolean.parseBoolean(innerElem2.getString("url"));
											  editor.putBoolean("allowEventTracking", check);
									   }
									     
									}
									// Committing after every entry keeps earlier settings even if
									// a later entry throws.
									editor.commit();
								}
							}
							
						}
							
					}

					// The finally block still commits on this return.
					return ;

				} catch (JSONException e) {
					e.printStackTrace();
					// The exception is swallowed, so callers cannot tell a malformed feed from a
					// good one. The throws clause only matters for other exception types.
					editor.commit();
				}
				finally{
				     // Runs on every exit from the try, including exceptions that are not
				     // JSONException.
				     editor.commit();		
				}
			} else {
				// Reached only when both the request and the asset read failed.
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
		
		
	// Reached after the null-data branch or a caught JSONException. Either way, the method reports
	// nothing back.
	return ;
	}
		/**
		 * Always parses the bundled asset, never the network response, and does not write to db. A
		 * malformed intentURL throws before the asset is loaded, so the result is an empty list.
		 * Only the first ten cats of parse4Subcategory are stored.
		 */
		public static List<ItemModelCat> parseLocalCategory(Context con,String intentURL,DbQuizCategory db) throws Exception {
			// Returned to the caller. Each valid "item" entry adds one row, in feed order.
			List<ItemModelCat> itemModelList = new ArrayList<ItemModelCat>();
			String QUIZ_CAT_LABEL = "label";
			String QUIZ_CAT_ICON = "icon";
			String QUIZ_CAT_THEME = "theme";
			String QUIZ_CAT_URL = "url";
			String QUIZ_CAT = "category";
			String QUIZ_CAT_LEVEL = "level";
			String QUIZ_CAT_SUPER = "super_category";
			String QUIZ_CAT_LANG = "lan";
			String jsonStr = null;
			HttpURLConnection connection;

			try {
				// The connection is only opened; the data comes from the bundled asset
				URL url = new URL(intentURL);
			
				
				// openConnection builds the connection object without sending anything, so this
				// method works offline.
				connection = (HttpURLConnection) url.openConnection();
		
				jsonStr = loadJSONFromAsset(con,"gk_quiz_subject.txt");
			} catch (Exception e) {
			e.printStackTrace();
			}
			
			if (jsonStr != null) {
				try {

					JSONObject jsonObj = new JSONObject(jsonStr);
					// Expects the same feed shape as parse4Subcategory: an "items" object with an
					// "item" array and a "gk_urls" array.
					JSONObject items = (JSONObject) jsonObj.get("items");
					Iterator<?> keys = items.keys();

					while (keys.hasNext()) {
						String key = (String) keys.next();

						if (key.equalsIgnoreCase("item")) {
							
							if (items.get(key) instanceof JSONArray) {
							JSONArray item = items.getJSONArray("item");
							if (item != null) {
								for (int l = 0; l < item.length(); l++) {
									ItemModelCat itemModel = new ItemModelCat();
									JSONObject innerElem2 = item.optJSONObject(l);

									// Entries that are not objects give null and are skipped. A
									// present entry missing any of the eight fields throws and
									// ends parsing.
									if (innerElem2 != null) {
														
										
										itemModel.setLabel(innerElem2.getString(QUIZ_CAT_LABEL));
										itemModel.setIcon(innerElem2.getString(QUIZ_CAT_ICON));
										itemModel.setTheme(innerElem2.getString(QUIZ_CAT_THEME));
										itemModel.setUrl(innerElem2.getString(QUIZ_CAT_URL));
										itemModel.setCategory(innerElem2.getString(QUIZ_CAT));
										itemModel.setLevel(innerElem2.getString(QUIZ_CAT_LEVEL));
										itemModel.setSuper_category(innerElem2.getString(QUIZ_CAT_SUPER));
										itemModel.setLanguage(innerElem2.getString(QUIZ_CAT_LANG));

										itemModelList.add(itemModel);

									}
								}
							}
							}
						} else {
							
							// Follows the same rule as parse4Subcategory: every non-"item" key
							// reads the "gk_urls" array again.
							JSONArray item = items.getJSONArray("gk_urls");
							if (item != null) {
								
								for (int l = 0; l < item.length(); l++) {
									JSONObject innerElem2 = item.optJSONObject(l);

									// A fresh editor is made for each entry and committed at the
									// end of that iteration.
									SharedPreferences prefs = con.getSharedPreferences(
								            "mylogin_Prefs", Context.MODE_PRIVATE);
								    SharedPreferences.Editor editor = prefs.edit();
									if (innerElem2 != null) {
										// Matching ignores case and stores under the lowercase
										// key, so a cat of "Moodle" is saved under "moodle".
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"postdata")) {
											editor.putString("postdata", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"category")) {
											editor.putString("category", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"moodle")) {
											editor.putString("moodle", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"gk_leaderboard")) {
											editor.putString("gk_leaderboard", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"justforfun_leaderboard")) {
											editor.putString("justforfun_leaderboard", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"challenge_leaderboard")) {
											editor.putString("challenge_leaderboard", innerElem2.getString("url"));
										}
										if (innerElem2.getString("cat").equalsIgnoreCase(
												"rank_calculation")) {
											editor.putString("rank_calculation", innerElem2.getString("url"));
										}
										  if (innerElem2.getString("cat").equalsIgnoreCase(
												  									"challenge_parse")) {
										  editor.putString("challenge_parse", innerElem2.getString("url"));
									   }
										  if (innerElem2.getString("cat").equalsIgnoreCase(
												  "justforfun_parse")) {
										   editor.putString("justforfun_parse", innerElem2.getString("url"));
										  }
									   if (innerElem2.getString("cat").equalsIgnoreCase(
												  "jf_challenges_parse")) {
										   editor.putString("jf_challenges_parse", innerElem2.getString("url"));
									   }
									}
									// Commits even when the entry was null and nothing was put, in
									// which case it writes no changes.
									editor.commit();
								}
							}
						}
					}

					// After a JSONException the list returned below holds the items parsed before
					// the failure.
					return itemModelList;

				} catch (JSONException e) {
					// Only JSONException is caught here. A ClassCastException from a non-object
					// "items" propagates through the throws clause.
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			
			
		// Reached when jsonStr is null, in which case the list is empty, or after a JSONException.
		return itemModelList; 	
				
				
		}
			/**
			 * Concatenates all lines without separators and trims the result. Example: lines "{",
			 * " \"a\":1", "}" give "{ \"a\":1}". An IOException partway through returns the text
			 * read so far.
			 */
			private static String readStream(InputStream in) {
				BufferedReader reader = null;
				StringBuilder everything = new StringBuilder();
				String line = null;
				try {
						// Without a charset, InputStreamReader uses the platform default, which is
						// UTF-8 on Android.
						reader = new BufferedReader( new InputStreamReader(in));
						while((line = reader.readLine()) != null) {
							// readLine drops the line terminators. JSON does not need them,
							// because raw line breaks cannot appear inside JSON strings.
							everything.append(line);
					}
				} catch (IOException e) {
					// Because the failure is caught here, parse4Subcategory gets a truncated feed
					// that fails its JSON parse, instead of falling back to the asset.
					e.printStackTrace();
				} finally { 
					if (reader != null) {
						try {
								// Closing the reader also closes the stream passed in, so callers
								// must not reuse it.
								reader.close();
							} catch (IOException e) {
								
								e.printStackTrace();
							}
					}
						}
				return everything.toString().trim();
		}
}
