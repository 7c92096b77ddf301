/*
 * Runs one GET or POST request off the main thread through the static ServerConnection and hands
 * the response text to a URLResponse callback. It can show a progress dialog while it runs and
 * waits one second before connecting. Failures come back from doInBackground as sentinel strings,
 * and onPostExecute folds these, an empty body and "[]" into the single value "Fail" before
 * calling mCallback.onReceived. Because ServerConnection is used through static methods and in is
 * static, overlapping tasks share that connection state.
 */
package com.weldazo.zalrira.josh.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.URLResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

public class GetTask extends AsyncTask<Void, Void, String> {
	private String mRestUrl;
	private ProgressDialog mProgress;
	public URLResponse mCallback;
	private String method = Constant.EMPTY;
	private String progressmsg = Constant.EMPTY;
	/**
	 * in is static, so every GetTask instance shares it; isShow belongs to each task.
	 */
	private boolean isShow;
	private Context mContext;
	private static InputStream in;
	private Map<String, String> mParams = new HashMap<String, String>();
	private boolean isConnected = false;
	private BufferedReader bufferedReader;

	public GetTask(Context context, boolean show, String progressMsg,
			String ServiceUrl, String types, Map<String, String> params,
			URLResponse callback) {
		mContext = context;
		mRestUrl = ServiceUrl;
		mCallback = callback;
		mParams = params;
		method = types;
		isShow = show;
		progressmsg = progressMsg;
		// Connectivity is sampled here at construction time, not when the task runs; a task built
		// while offline returns "Network is unreachable" even if the network comes back.
		isConnected = WaitForInternetCallback.isConnected(mContext);
	}

	public GetTask() {
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try {
			if (isShow) {
				mProgress = new ProgressDialog(mContext);
				mProgress.setMessage(progressmsg);
				mProgress.setCanceledOnTouchOutside(false);
				if (mProgress != null && !mProgress.isShowing()) {
					mProgress.show();
				}
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();

		} catch (Exception e) {
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		try {
			// Adds a fixed one-second delay before every request.
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		if (isConnected) {
			String output = "";

			StringBuilder sb = new StringBuilder();
			try {
				// Only the exact string "POST" sends a post with mParams; any other value,
				// including "post", sends a GET.
				if (method.equals("POST")) {
					// Only spaces are escaped; a URL "a b" becomes "a%20b", while other special
					// characters are sent as given.
					ServerConnection.sendPostRequest(
							mRestUrl.replaceAll(" ", "%20"), mParams);
				} else {
					ServerConnection.sendGetRequest(mRestUrl
							.replaceAll(" ", "%20"));
				}
				try {
					in = ServerConnection.getResponseStream();
				} catch (IOException e) {
					in = null;
				}
				if (in != null) {
					bufferedReader = new BufferedReader(
							new InputStreamReader(in, "UTF-8"));

					String line = null;
					// readLine drops line breaks, so a two-line body "{" and "}" becomes "{}".
					while ((line = bufferedReader.readLine()) != null) {
						sb.append(line);
					}

				}
			} catch (InterruptedIOException ex) {
				ex.printStackTrace();
				return "socket is closed";
			} catch (NullPointerException ex) {
				ex.printStackTrace();
				return "socket is closed";
			} catch (Exception e) {
				e.printStackTrace();
				return "socket is closed";
			} finally {
				try {
					if (bufferedReader != null)
						bufferedReader.close();

					if (in != null)
						in.close();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// Disconnecting in finally releases the shared connection on both success and
				// error paths.
				ServerConnection.disconnect();
			}
			output = sb.toString();

			return output;
		} else {
			return "Network is unreachable";
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// These are substring checks, so a real response that merely contains "errorcode" anywhere
		// is also turned into "Fail". An array is treated as a failure only when it is exactly
		// "[]".
		if (result == null
				|| result.length() == 0
				|| result.contains("socket is closed")
				|| result.contains("Network is unreachable")
				|| result.contains("errorcode")
				|| result.contains("No address associated with hostname")
				|| result.contains("Connection timed out")
				|| result.equals("[]"))
			result = "Fail";

		try {
			if (isShow && mProgress != null && mProgress.isShowing()) {
				mProgress.dismiss();
			}
		} catch (NullPointerException ex) {
			ex.printStackTrace();

		} catch (Exception ex) {
			ex.printStackTrace();

		}

		// The callback always runs on the main thread and receives either "Fail" or the raw body.
		mCallback.onReceived(result);
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
