/*
 * Screen where a user enters an email address to request a password reset. Pressing the button
 * checks connectivity, trims the input and runs it through validateEmailAddress. Only if that
 * passes does serverTask post the address under the key "email". validateEmailAddress shows a
 * toast for the first rule the address breaks, so a rejected address never reaches the network.
 * The server's JSON reply is shown as a toast, and the screen closes only when that reply matches
 * the check-mail string resource.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.network.GetTask;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.MyToast;
import com.weldazo.zalrira.josh.util.URLResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgotPassword extends Activity {

	TextView btn,close;
	EditText email;
	private ProgressDialog progressDialog;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_password);

		TextView emailTxt = (TextView) findViewById(R.id.email_txt);

		emailTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				
			}
		});

		// Email layout text setup
		email = ((EditText) findViewById(R.id.email));
		
		// Close finishes the activity without sending any request.
		close = (TextView) findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				finish();
				
			}
			
		});
		

		// Setup done button
		btn = ((TextView) findViewById(R.id.login_btn));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Connectivity is checked before validation, so with no network the user sees
					// only the network toast, even if the address is malformed.
					boolean isConnected = WaitForInternetCallback
							.checkConnection(ForgotPassword.this);
					if (isConnected) {
						String mEmail = email.getText().toString().trim();

						// Checked and sent trimmed, so a space left by the keyboard is dropped.
						if (mEmail.trim().equals(""))
							showToast("Email field should not empty", Toast.LENGTH_LONG);
						else if (validateEmailAddress(mEmail)) {
							Map<String, String> mParams = new HashMap<String, String>();
							mParams.put("email",
									email.getText().toString().trim());
							serverTask(Constant.FORGOT_PASSWORD_NEW_URL,
									mParams);
						}
					} else {
						showToast(
								"No network connection, turn it on and try again",
								Toast.LENGTH_LONG);
					}
				} catch (Exception e) {
					// An exception here is only printed, so the user sees no toast for it.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Hands url, params and the method string "POST" to GetTask and handles the reply in the
	 * callback. If the reply's "response" text equals the check_mail_id_for_password string,
	 * ignoring case, the message is shown again and the activity finishes. Any other text leaves
	 * the user on the form to try again.
	 */
	private void serverTask(String url, Map<String, String> params) {

		new GetTask(ForgotPassword.this, true, "Please Wait...", url, "POST",
				params, new URLResponse() {

					@Override
					public void onReceived(String response) {

						// The reply is compared with equals, so the callback expects a non-null
						// string; exactly "Fail" maps to the generic error string.
						if (response.equals("Fail")) {

							MyToast.getToast(
									ForgotPassword.this,
									getResources().getString(
											R.string.some_error));

						} else {
							try {

								// A body that is not JSON, or one without a "response" key, throws
								// JSONException, which lands in the catch below and shows the
								// failed string instead.
								JSONObject jsonObj = new JSONObject(
										response);
								String mRes = jsonObj.getString("response");
								MyToast.getToast(ForgotPassword.this, mRes);
								if (mRes.equalsIgnoreCase(getResources()
										.getString(
												R.string.check_mail_id_for_password))) {
									MyToast.getToast(
											ForgotPassword.this,
											getResources()
													.getString(
															R.string.check_mail_id_for_password));
									finish();
								}
							}
                       catch (Exception e) {
								MyToast.getToast(
										ForgotPassword.this,
										getResources().getString(
												R.string.failed));
							}

						}

					}
				}).execute();
	}

	/**
	 * Check validate any type email address
	 */
	public boolean validateEmailAddress(String emailAddress) {
		boolean valid = false;
		if (emailAddress != null && !emailAddress.equals("")) {
			if (emailAddress.indexOf("@") >= 0) {
				if (emailAddress.indexOf(".") >= 0) {
					// The string is known to hold "@" here, and "@" is not a delimiter, so the
					// tokenizer in lastEmailFieldTwoCharsOrMore yields at least one token.
					if (lastEmailFieldTwoCharsOrMore(emailAddress)) {
						Pattern p = Pattern.compile("^\\.|^\\@");
						Matcher m = p.matcher(emailAddress);
						if (m.find()) {
							// Email addresses don't start with ".",
							// or "@".
							showToast(
									getString(R.string.email_address_dont_start_with_dot),
									Toast.LENGTH_SHORT);
						} else {
							p = Pattern.compile("^www\\.");
							m = p.matcher(emailAddress);
							if (m.find()) {
								// Email addresses don't start with "www."
								showToast(
										getString(R.string.email_address_dont_start_with_www),
										Toast.LENGTH_SHORT);
							} else {
								p = Pattern
										.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");
								m = p.matcher(emailAddress);
								if (m.matches()) {
									valid = true;
								} else {
									// Email address not have valid format
									showToast(
											getString(R.string.email_address_not_have_valid_format),
											Toast.LENGTH_SHORT);
								}
							}
						}
					} else {
						// Email address not have valid format
						showToast(
								getString(R.string.email_address_not_have_valid_format),
								Toast.LENGTH_SHORT);
					}
				} else {
					// Email addresses must have at least one dot.
					showToast(
							getString(R.string.email_address_should_have_dot), Toast.LENGTH_SHORT);
				}
			} else {
				// Email addresses must have at least one at symbol.
				showToast(
						getString(R.string.email_address_should_have_at_symbol),
						Toast.LENGTH_SHORT);
			}
		} else {
			// Email address should not empty
			showToast(getString(R.string.email_address_should_not_empty), Toast.LENGTH_SHORT);
		}
		return valid;
	} // end validateEmailAddress(final String emailAddress)

	/**
	 * Find a last token of the email address for the valid email pattern
	 */
	private static boolean lastEmailFieldTwoCharsOrMore(String emailAddress) {
		boolean valid = false;
		if (emailAddress != null) {
			StringTokenizer st = new StringTokenizer(emailAddress, ".");
			String lastToken = null;
			while (st.hasMoreTokens()) {
				lastToken = st.nextToken();
			}
			// A string made only of dots yields no tokens and leaves lastToken null;
			// validateEmailAddress only calls this after finding "@".
			if (lastToken.length() >= 2) {
				valid = true;
			}
		}
		return valid;
	}// end lastEmailFieldTwoCharsOrMore(final String emailAddress)

	/**
	 * Alarm toast message
	 */
	void showToast(String message, int duration) {
		Toast.makeText(this, message, duration).show();
	}

}
