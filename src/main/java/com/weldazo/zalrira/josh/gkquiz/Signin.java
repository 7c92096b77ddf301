/*
 * Signs in an existing account. After a connection check and local email validation, the button
 * handler posts the email and encoded password to the sign-in URL. serverTask records a tracking
 * event, sends the request through GetTask and sorts the reply: two literal strings get fixed
 * messages, and anything else is handed to LoginParser, whose own callback decides the outcome.
 * Only an OK from the parser opens EditName and closes this screen. The forgot link opens
 * ForgotPassword on top of this screen, and Back returns to LoginOptions.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldazo.zalrira.josh.db.DatabaseQuiz;
import com.weldazo.zalrira.josh.network.GetTask;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.parser.LoginParser;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.MyToast;
import com.weldazo.zalrira.josh.util.URLResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ---------------------
 * Sign-in Screen
 * ---------------------
 *
 */
public class Signin extends Activity {

    EditText password, email;
    TextView btn, forgot_btn;
    private ProgressDialog progressDialog;
    DatabaseQuiz dbOffline;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; setFeatureInt below must follow it.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.my_josh_login);
        if (customTitleSupported) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        }
        dbOffline = MoodleApplication.db;

        TextView email_txt = (TextView) findViewById(R.id.email_txt);
        email_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView pass_txt = (TextView) findViewById(R.id.pass_txt);
        pass_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });


        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.pass);
        forgot_btn = (TextView) findViewById(R.id.forgot_btn);

        // ForgotPassword starts without finish(), so Back from it returns to this form.
        forgot_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Signin.this, ForgotPassword.class);
                Signin.this.startActivity(i);
            }
        });

        btn = (TextView) findViewById(R.id.login_btn);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Offline taps show only the network toast; no field is checked.
                    boolean isConnected = WaitForInternetCallback.checkConnection(Signin.this);
                    if (isConnected) {
                        String mEmail = email.getText().toString().trim();
                        String mPassword = password.getText().toString();
                        // Either field blank after trimming stops here; the email is already
                        // trimmed, while the password is trimmed only for this test.
                        if (mEmail.trim().equals("") || mPassword.trim().equals("")) {
                            MyToast.getToast(Signin.this, "Email or Password field should not empty");
                        } else if (validateEmailAddress(mEmail)) {
                            // Remains Constant.EMPTY if the package lookup fails; the request
                            // still goes out.
                            String versionName = Constant.EMPTY;
                            try {
                                PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                versionName = pinfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            // The untrimmed password is Base64-encoded from its default-charset
                            // bytes; Base64.DEFAULT inserts line breaks, including a trailing
                            // newline.
                            String pwd = password.getText().toString();
                            pwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);
                            Map<String, String> mParams = new HashMap<String, String>();
                            mParams.put("email",  email.getText().toString().trim());
                            mParams.put("passw","" + pwd);
                            mParams.put("appname", Signin.this.getResources().getString(R.string.app_name));
                            mParams.put("appversion", versionName);
                            mParams.put("logintype", "josh");
                            serverTask(Constant.SIGN_IN_NEW_URL, mParams);
                        }
                    } else {
                        showToast("No network connection, turn it on and try again", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /*
     * Sends the sign-in request to the server and handles its response
     */
    private void serverTask(String url, Map<String, String> params) {

        //Tracking the event
        CommonUtils.setEventTracking(Signin.this, new String[]{"Sign Up Page", "Home", "MyJosh", "Signup_mj",});

        // The tracking event is sent before the request, so it is recorded even when the request
        // fails. Replies are compared as exact strings, so any change in the server's wording
        // sends the text to LoginParser instead of the mismatch branch.
        GetTask mGetTask = new GetTask(Signin.this, true, "Please Wait...", url, "POST", params, new URLResponse() {

            @Override
            public void onReceived(String response) {
                if (response.equals("Fail")) {
                    MyToast.getToast(Signin.this, Signin.this.getResources().getString(R.string.some_error));

                } else if (response.equals("Email id or password doesn't match with our database")) {
                    MyToast.getToast(Signin.this, Signin.this.getResources().getString(R.string.credentials_not_matching));

                } else {
                    // LoginParser reports back through a second URLResponse, and that reply
                    // decides what happens next.
                    LoginParser.parse(Signin.this, response, new URLResponse() {

                        @Override
                        public void onReceived(String response) {
                            // Any parser reply other than OK or Fail is treated as a message for
                            // the user and shown as is.
                            if (!response.equals("OK") && !response.equals("Fail")) {
                                MyToast.getToast(Signin.this, response);

                            } else {
                                if (response.equals("Fail")) {
                                    MyToast.getToast(Signin.this, Signin.this.getResources().getString(R.string.failed));

                                } else if (response.equals("OK")) {
                                    // finish() after starting EditName takes this screen off the
                                    // back stack.
                                    Intent i = new Intent(Signin.this, EditName.class);
                                    startActivity(i);
                                    finish();
                                    showToast("Login Successful!", Toast.LENGTH_LONG);
                                } else {
                                    MyToast.getToast(Signin.this, "Login Failed! Try Again.");
                                }
                            }
                        }
                    });
                }
            }
        });
        mGetTask.execute();
    }


    /*
     * Getting valid email address....Will return true....on proper email format
     * otherwise false
     */
    public boolean validateEmailAddress(String emailAddress) {
        boolean valid = false;

        if ((emailAddress == null) || emailAddress.equals("")) {
            showToast(getString(R.string.email_address_should_not_empty), Toast.LENGTH_SHORT);
            return false;
        }
        if (emailAddress.indexOf("@") < 0) {
            showToast(getString(R.string.email_address_should_have_at_symbol), Toast.LENGTH_SHORT);
            return false;
        }
        if (emailAddress.indexOf(".") < 0) {
            showToast(getString(R.string.email_address_should_have_dot), Toast.LENGTH_SHORT);
            return false;
        }
        if (!lastEmailFieldTwoCharsOrMore(emailAddress)) {
            showToast(getString(R.string.email_address_not_have_valid_format), Toast.LENGTH_SHORT);
            return false;
        }

        Pattern pattern = Pattern.compile("^\\.|^\\@");
        Matcher matcher = pattern.matcher(emailAddress);
        if (matcher.find()) {
            showToast(getString(R.string.email_address_dont_start_with_dot), Toast.LENGTH_SHORT);
            return false;
        }
        Pattern pattern1 = Pattern.compile("^www\\.");
        Matcher matcher1 = pattern1.matcher(emailAddress);
        if (matcher1.find()) {
            showToast(getString(R.string.email_address_dont_start_with_www), Toast.LENGTH_SHORT);
            return false;
        }
        // This is a whole-string match: 1 to 256 local characters, then @, then a first domain
        // label of up to 65 characters starting with a letter or digit, then at least one dot
        // label of up to 26 characters.
        String emailPattern = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
        Pattern emailMatcher = Pattern.compile(emailPattern);
        if (emailMatcher.matcher(emailAddress).matches())
            valid = true;
        else
            showToast(getString(R.string.email_address_not_have_valid_format), Toast.LENGTH_SHORT);
        return valid;
    }

    /*
     * Valid if the last dot-separated part of the email has at least 2 characters
     */
    private static boolean lastEmailFieldTwoCharsOrMore(String emailAddress) {
        boolean valid = false;

        if (emailAddress != null) {
            StringTokenizer st = new StringTokenizer(emailAddress, ".");
            String lastToken = null;
            while (st.hasMoreTokens()) {
                lastToken = st.nextToken();
            }
            if (lastToken.length() >= 2) {
                valid = true;
            }
        }
        return valid;
    }

    /*
     * Toast
     */
    void showToast(String message, int length) {
        Toast.makeText(this, message, length).show();
    }

    /*
     * Call back to activity when user press Hard key
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // MENU is swallowed by returning true. BACK opens LoginOptions and finishes this screen
        // without a tracking event, then continues to super.onKeyUp.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:

                return true;

            case KeyEvent.KEYCODE_BACK:
                Intent i = new Intent(Signin.this, LoginOptions.class);
                startActivity(i);
                finish();

                break;
        }
        return super.onKeyUp(keyCode, event);

    }
}
