/*
 * Downloads quiz questions with an HTTP GET, reads the JSON array at response.docs, and turns each
 * object in it into either an ItemModel in a returned list or a row in the offline quiz database.
 * Each public parser first calls openHttpConnection, which hands back a stream only for status
 * 200. It then calls fromStream, which joins the body into one string or returns null when there
 * is no stream. Fields are read through getStringFromJSON, so a missing key becomes the empty
 * string instead of an exception. The answer stored is the text of the option whose ansN flag
 * reads "true", and later flags override earlier ones.
 */
package com.weldazo.zalrira.josh.parser;

import android.util.Log;

import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.model.ItemModel;
import com.weldazo.zalrira.josh.util.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Json {

	/**
	 * Empty-string default used for missing JSON fields, for an answer with no true flag, and for
	 * the blank user choice.
	 */
	private static String EMPTY = "";


	/**
	 * Builds one ItemModel per object in response.docs of the body fetched from cat_url. It
	 * returns an empty list when the download yields nothing or the JSON does not parse at all.
	 */
	public static List<ItemModel> parseQuiz(String cat_url)
			throws IOException {

		// TAGS
		String TAG_DOCS = "docs";

		List<ItemModel> itemModelList = new ArrayList<ItemModel>();
		String ans = EMPTY;

		// call method to get the Data
		String jsonStr = fromStream(openHttpConnection(cat_url));

		if (jsonStr != null) {

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				// A missing "response" key or "docs" array throws JSONException, which is caught
				// below, so no questions are read.
				JSONObject response = (JSONObject) jsonObj.get("response");

				// get elements from jsonArray
				JSONArray item = response.getJSONArray(TAG_DOCS);

				if (item != null) {
					for (int i = 0; i < item.length(); i++) {
						ItemModel itemModel = new ItemModel();
						// optJSONObject gives null for entries that are not objects, so those
						// entries are skipped one by one rather than failing the whole parse.
						JSONObject innerElem2 = item.optJSONObject(i);
						if (innerElem2 != null) {

							String question_text = getStringFromJSON(
									innerElem2, "question_text");
							String Id = getStringFromJSON(innerElem2, "id");
							String Option1 = getStringFromJSON(innerElem2,
									"option1");
							itemModel.setOption1(Option1);
							String Option2 = getStringFromJSON(innerElem2,
									"option2");
							itemModel.setOption2(Option2);
							String Option3 = getStringFromJSON(innerElem2,
									"option3");
							itemModel.setOption3(Option3);
							String Option4 = getStringFromJSON(innerElem2,
									"option4");
							itemModel.setOption4(Option4);
							String Option5 = getStringFromJSON(innerElem2,
									"option5");
							itemModel.setOption5(Option5);

							String ans1 = getStringFromJSON(innerElem2, "ans1");
							String ans2 = getStringFromJSON(innerElem2, "ans2");
							String ans3 = getStringFromJSON(innerElem2, "ans3");
							String ans4 = getStringFromJSON(innerElem2, "ans4");
							String ans5 = getStringFromJSON(innerElem2, "ans5");
							// Reset for each question so that an answer from the previous item
							// never carries over.
							ans = EMPTY;

							// The flags are checked in order and later matches overwrite earlier
							// ones: if ans2 and ans4 are both "true", the answer is Option4. If
							// none reads "true" (a missing flag reads ""), the answer stays empty.
							if (ans1.equalsIgnoreCase("true")) {
								ans = Option1;
							}
							if (ans2.equalsIgnoreCase("true")) {
								ans = Option2;
							}
							if (ans3.equalsIgnoreCase("true")) {
								ans = Option3;
							}
							if (ans4.equalsIgnoreCase("true")) {
								ans = Option4;
							}
							if (ans5.equalsIgnoreCase("true")) {
								ans = Option5;
							}

							itemModel.setQ_id(Id);
							// Starts empty, meaning the user has not chosen an option yet.
							itemModel.setYour_option(EMPTY);
							itemModel.setQuestion(question_text);
							itemModel.setAnswer(ans);

							itemModelList.add(itemModel);
						}
					}

					return itemModelList;
				}
			} catch (JSONException e) {
				// Questions added before a parse error are kept, and the list returned below still
				// holds them.
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return itemModelList;
	}

	/**
	 * Runs the same download and parse as parseQuiz, but writes each question through
	 * dbOfflineData.insertRow and returns nothing. category must be non-null because its length is
	 * read before any parsing.
	 */
	public static void parseQuizSaveLocal(String cat_url, String category,
			DBOffilneQuiz dbOfflineData, String uuid)
					throws IOException {

		// TAGS
		String TAG_DOCS = "docs";

		List<ItemModel> itemModelList = new ArrayList<ItemModel>();
		String ans = EMPTY;

		// call method to get the Data
		String jsonStr = fromStream(openHttpConnection(cat_url));
		// An empty category is stored as "General Knowledge".
		if (category.length() == 0) {
			category = "General Knowledge";
		}
		Log.d("Update for category", category);
		Log.d("Update for cat_url", cat_url);

		if (jsonStr != null) {

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				JSONObject response = (JSONObject) jsonObj.get("response");

				// get elements from jsonArray
				JSONArray item = response.getJSONArray(TAG_DOCS);

				if (item != null) {
					for (int i = 0; i < item.length(); i++) {
						ItemModel itemModel = new ItemModel();
						JSONObject innerElem2 = item.optJSONObject(i);
						if (innerElem2 != null) {

							String question_text = getStringFromJSON(
									innerElem2, "question_text");
							String Id = getStringFromJSON(innerElem2, "id");
							String Option1 = getStringFromJSON(innerElem2,
									"option1");
							itemModel.setOption1(Option1);
							String Option2 = getStringFromJSON(innerElem2,
									"option2");
							itemModel.setOption2(Option2);
							String Option3 = getStringFromJSON(innerElem2,
									"option3");
							itemModel.setOption3(Option3);
							String Option4 = getStringFromJSON(innerElem2,
									"option4");
							itemModel.setOption4(Option4);
							String Option5 = getStringFromJSON(innerElem2,
									"option5");
							itemModel.setOption5(Option5);

							String ans1 = getStringFromJSON(innerElem2, "ans1");
							String ans2 = getStringFromJSON(innerElem2, "ans2");
							String ans3 = getStringFromJSON(innerElem2, "ans3");
							String ans4 = getStringFromJSON(innerElem2, "ans4");
							String ans5 = getStringFromJSON(innerElem2, "ans5");
							ans = EMPTY;

							if (ans1.equalsIgnoreCase("true")) {
								ans = Option1;
							}
							if (ans2.equalsIgnoreCase("true")) {
								ans = Option2;
							}
							if (ans3.equalsIgnoreCase("true")) {
								ans = Option3;
							}
							if (ans4.equalsIgnoreCase("true")) {
								ans = Option4;
							}
							if (ans5.equalsIgnoreCase("true")) {
								ans = Option5;
							}

							// language_id "0" stores the row as "english" and "1" stores it as
							// "hindi". Any other value, including a missing id that reads as "",
							// inserts nothing for that question.
							if (getStringFromJSON(innerElem2, "language_id")
									.equalsIgnoreCase("0")) {
								dbOfflineData
								.insertRow(question_text, Id, Option1,
										Option2, Option3, Option4,
										Option5, ans, "english",
										category, uuid);
							} else if (getStringFromJSON(innerElem2,
									"language_id").equalsIgnoreCase("1")) {
								dbOfflineData
								.insertRow(question_text, Id, Option1,
										Option2, Option3, Option4,
										Option5, ans, "hindi", category,
										uuid);
							}

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}

	}




	/**
	 * Appends cat_id directly to Constant.JF_CHALLENGES_PARSING_URL (cat_id "12" gives base +
	 * "12") and then parses the response the same way parseQuiz does.
	 */
	public static List<ItemModel> parseJFFandChallanges(String cat_id)
			throws IOException {

		// TAGS
		String TAG_DOCS = "docs";

		List<ItemModel> itemModelList = new ArrayList<ItemModel>();
		String ans = EMPTY;


		String cat_url = Constant.JF_CHALLENGES_PARSING_URL+cat_id;
		System.out.println("jff : "+cat_url);
		// call method to get the Data
		String jsonStr = fromStream(openHttpConnection(cat_url));

		if (jsonStr != null) {

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				JSONObject response = (JSONObject) jsonObj.get("response");

				// get elements from jsonArray
				JSONArray item = response.getJSONArray(TAG_DOCS);

				if (item != null) {
					for (int i = 0; i < item.length(); i++) {
						ItemModel itemModel = new ItemModel();
						JSONObject innerElem2 = item.optJSONObject(i);
						if (innerElem2 != null) {

							String question_text = getStringFromJSON(
									innerElem2, "question_text");
							String Id = getStringFromJSON(innerElem2, "id");
							String Option1 = getStringFromJSON(innerElem2,
									"option1");
							itemModel.setOption1(Option1);
							String Option2 = getStringFromJSON(innerElem2,
									"option2");
							itemModel.setOption2(Option2);
							String Option3 = getStringFromJSON(innerElem2,
									"option3");
							itemModel.setOption3(Option3);
							String Option4 = getStringFromJSON(innerElem2,
									"option4");
							itemModel.setOption4(Option4);
							String Option5 = getStringFromJSON(innerElem2,
									"option5");
							itemModel.setOption5(Option5);

							String ans1 = getStringFromJSON(innerElem2, "ans1");
							String ans2 = getStringFromJSON(innerElem2, "ans2");
							String ans3 = getStringFromJSON(innerElem2, "ans3");
							String ans4 = getStringFromJSON(innerElem2, "ans4");
							String ans5 = getStringFromJSON(innerElem2, "ans5");
							ans = EMPTY;

							if (ans1.equalsIgnoreCase("true")) {
								ans = Option1;
							}
							if (ans2.equalsIgnoreCase("true")) {
								ans = Option2;
							}
							if (ans3.equalsIgnoreCase("true")) {
								ans = Option3;
							}
							if (ans4.equalsIgnoreCase("true")) {
								ans = Option4;
							}
							if (ans5.equalsIgnoreCase("true")) {
								ans = Option5;
							}

							itemModel.setQ_id(Id);
							itemModel.setYour_option(EMPTY);
							itemModel.setQuestion(question_text);
							itemModel.setAnswer(ans);

							itemModelList.add(itemModel);
						}
					}

					return itemModelList;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.e("ServiceHandler", "Couldn't get any data from the url");
		}
		return itemModelList;
	}



	/**
	 * Opens a GET connection that follows redirects. It returns the body stream only for status
	 * 200; any other status, a malformed URL or an I/O error returns null after the stack trace is
	 * printed.
	 */
	private static InputStream openHttpConnection(String urlStr) {
		InputStream in = null;
		int resCode = -1;

		try {
			URL url = new URL(urlStr);
			URLConnection urlConn = url.openConnection();

			// A non-HTTP scheme gives a plain URLConnection. The IOException thrown here is caught
			// below, so callers simply get null.
			if (!(urlConn instanceof HttpURLConnection)) {
				throw new IOException("URL is not an Http URL");
			}
			HttpURLConnection httpConn = (HttpURLConnection) urlConn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			// getResponseCode reads the status line, and the code compares it with 200 before it
			// asks for the body.
			resCode = httpConn.getResponseCode();

			if (resCode == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Returns the value for key as a string, or EMPTY when the key is missing or cannot be read.
	 * Android's org.json getString coerces non-string values, so a JSON boolean true becomes
	 * "true" and still matches the answer checks.
	 */
	public static String getStringFromJSON(JSONObject json, String key) {
		String value = EMPTY;
		try {
			value = json.getString(key);
		} catch (JSONException exp) {
			// The message is read and then discarded, so a missing key fails silently.
			exp.getMessage();
		}

		return value;
	}

	/**
	 * Reads the stream to its end with the platform default charset and appends each line without
	 * its line terminator.
	 */
	public static String fromStream(InputStream in) throws IOException {
		// no stream when the connection failed or the response was not OK
		if (in == null) {
			// Returning null lets callers tell "no data" apart from an empty body. An empty body
			// gives "", which the callers then fail to parse as JSON.
			return null;
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder out = new StringBuilder();
		String line;
		// readLine returns null only at the end of the stream, so the loop collects every line of
		// the body.
		while ((line = reader.readLine()) != null) {
			out.append(line);
		}
		return out.toString();
	}
}
