/*
 * Collects name, email, mobile number and password for a new account, checks them on the device,
 * and posts them to the sign-up URL only when every check passes and a connection is available.
 * The button handler runs the checks in a fixed order and stops at the first failure with one
 * toast; validateName and validateEmailAddress add their own toasts for the later checks.
 * serverTask sends the form through GetTask. On the server's success text, savePreferences writes
 * the login state to the mylogin_Prefs file and a row to the shared offline database before
 * EditName opens. The Back key returns to LoginOptions.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.MyToast;
import com.weldazo.zalrira.josh.util.URLResponse;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * ---------------------
 * Sign-up screen
 * ---------------------
 *
 */
public class SignUpEmail extends Activity {

    TextView btn;
    EditText name, mobile, password, confirm_password, email;
    private ProgressDialog progressDialog;
    /**
     * Shared database instance taken from MoodleApplication in onCreate; savePreferences writes to
     * it, so it must be set before any sign-up reply arrives.
     */
    DatabaseQuiz dbOffline;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, and setFeatureInt after it, or
        // the custom title bar cannot be applied; when the feature is refused the default title
        // stays.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.signup_email);
        if (customTitleSupported) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
        }
        dbOffline = MoodleApplication.db;
        TextView name_txt = (TextView) findViewById(R.id.name_txt);
        name_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView mobile_txt = (TextView) findViewById(R.id.mobile_txt);
        mobile_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView pass_text = (TextView) findViewById(R.id.pass_txt);
        pass_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView email_txt = (TextView) findViewById(R.id.email_txt);
        email_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        TextView confirm_pass_txt = (TextView) findViewById(R.id.confirm_pass_txt);
        confirm_pass_txt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // The input fields are looked up once here and read again at click time, so the values
        // sent are whatever the fields hold when the button is pressed.
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.pass);
        confirm_password = (EditText) findViewById(R.id.confirm_pass);
        btn = (TextView) findViewById(R.id.login_btn);


        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Connectivity is checked first, so no field is validated while offline and
                    // the user sees only the network toast.
                    boolean isConnected = WaitForInternetCallback.checkConnection(SignUpEmail.this);
                    if (isConnected) {
                        String mName = name.getText().toString();
                        // Only the email is trimmed on reading; name, mobile and password keep
                        // their spaces, and each check below trims them again on its own.
                        String mEmail = email.getText().toString().trim();
                        String mMobile = mobile.getText().toString();
                        String mPassword = password.getText().toString();
                        String mConfirmPassword = confirm_password.getText().toString();

                        // Checks run in order and stop at the first failing one, so at most one of
                        // these toasts is shown per tap.
                        if (mName.trim().equals("")) {
                            showToast("Name should not be empty", Toast.LENGTH_LONG);
                        } else if (mEmail.trim().equals("")) {
                            showToast("Email should be not empty", Toast.LENGTH_LONG);
                        } else if (mMobile.trim().equals("")) {
                            showToast("Phone number should be not empty", Toast.LENGTH_LONG);
                        } else if (mMobile.trim().length() >= 10 && mMobile.trim().length() <= 10) {
                            if (mPassword.trim().equals("")) {
                                showToast("Password should be not empty", Toast.LENGTH_LONG);
                            } else if (mPassword.trim().length() < 6) {
                                showToast("Password should contain atleast 6 characters", Toast.LENGTH_LONG);
                            } else if (!mPassword.trim().equals(mConfirmPassword.trim())) {
                                showToast("Password did not match", Toast.LENGTH_LONG);
                            } else if (validateName(mName) && validateEmailAddress(mEmail)) {
                                Map<String, String> mParams = new HashMap<String, String>();
                                // Stays Constant.EMPTY when the package lookup fails, and the
                                // request is still sent with that value.
                                String versionName = Constant.EMPTY;
                                try {
                                    PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                    versionName = pinfo.versionName;
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // The password is read again from the field without trimming, so
                                // spaces that passed the trimmed checks are part of what is sent.
                                // Base64.DEFAULT encodes the default-charset bytes and inserts
                                // line breaks, including a trailing newline.
                                String pwd = password.getText().toString();
                                pwd = Base64.encodeToString(pwd.getBytes(), Base64.DEFAULT);

                                // Email is trimmed as it was for the checks, while name and mobile
                                // go as typed.
                                mParams.put("email",  email.getText().toString().trim());
                                mParams.put("passw","" + pwd);
                                mParams.put("name", name.getText().toString());
                                mParams.put("mobileno", mobile.getText().toString());
                                mParams.put("appname", SignUpEmail.this.getResources().getString(R.string.app_name));
                                mParams.put("appversion", versionName);
                                mParams.put("logintype", "josh");
                                // The reply is handled in serverTask's callback, not here.
                                serverTask(Constant.EMAIL_SIGNUP_NEW_URL, mParams);
                            }
                        } else {
                            showToast("Phone number should contain 10 digits", Toast.LENGTH_LONG);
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
     * Sends the sign-up request to the server and handles its response
     */
    private void serverTask(String url, Map<String, String> params) {

        // Posts params to url with a "Please Wait..." message, and execute() starts it. The
        // literal reply "Fail" is answered with the some_error text; any other reply must be JSON
        // with a string field named response.
        new GetTask(SignUpEmail.this, true, "Please Wait...", url, "POST", params, new URLResponse() {

            @Override
            public void onReceived(String response) {

                if (response.equals("Fail")) {
                    MyToast.getToast(SignUpEmail.this, SignUpEmail.this.getResources().getString(R.string.some_error));

                } else {
                    try {

                        // A reply that is not JSON or lacks response throws and lands in the
                        // catch, which shows the failed text instead.
                        String mRes = new JSONObject(response.toString()).getString("response");
                        showToast(mRes, Toast.LENGTH_LONG);
                        // Only this exact message, ignoring case, counts as success; any other
                        // server text is shown by the toast above and is then followed by Sign-Up
                        // Failed!.
                        if (mRes.equalsIgnoreCase("You have been registered successfully")) {
                            // The userId is stored empty. Name and email are reread from the
                            // fields, and the email is stored trimmed, as it was sent.
                            savePreferences(true, "", name.getText().toString(), email.getText().toString().trim());

                            // The preferences are saved before EditName starts, and finish()
                            // closes this screen so Back from EditName does not come back to the
                            // form.
                            Intent i = new Intent(SignUpEmail.this, EditName.class);
                            startActivity(i);
                            finish();
                            showToast("Sign-Up Successful", Toast.LENGTH_LONG);
                        } else {
                            showToast("Sign-Up Failed!", Toast.LENGTH_LONG);
                        }

                    } catch (Exception e) {
                        MyToast.getToast(SignUpEmail.this, SignUpEmail.this.getResources().getString(R.string.failed));
                    }
                }
            }
        }).execute();

    }

    /*
     * Saving user details in the preferences
     */
    public void savePreferences(Boolean login_status, String userId, String name, String email) {

        // mylogin_Prefs is the same file SubCategoryActivity reads its language key from.
        // login_src is written as myjosh whatever the arguments are, and commit() writes
        // synchronously before the database insert.
        SharedPreferences customSharedPreference = getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.putString("userId", userId);
        editor.putString("username", name);
        editor.putString("email_id", email);
        editor.putBoolean("login_status", login_status);
        editor.putString("login_src", "myjosh");
        editor.commit();
        // Adds a general-info row with the date from Datetime() and fills the remaining columns
        // with "no data".
        dbOffline.insertGeneralInfo(name, email, "no data", "no data", Datetime(), "no data", "no data");

    }

    /**
     * Formats the current time as day, abbreviated month and four-digit year in the default locale
     * and time zone, so month names follow the device language; the annotation silences the lint
     * warning about the implicit locale.
     */
    @SuppressLint("SimpleDateFormat")
    public static String Datetime() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat(
                "dd MMM yyyy");
        return df.format(c.getTime());
    }

    /*
     * Validating name
     */
    public boolean validateName(String name) {
        // Repeats the empty check already made by the click handler, then requires every character
        // to be an ASCII letter or whitespace. The ^ and $ around * make find() cover the whole
        // string, so "Ann Lee" passes and "Ann2" fails with a short toast.
        boolean valid = false;
        if (!name.trim().equals("")) {
            Pattern namepattern = Pattern.compile("^[a-zA-Z\\s]*$");
            Matcher matcher = namepattern.matcher(name);
            if (matcher.find()) {
                valid = true;
            } else {
                showToast("Name is not valid", Toast.LENGTH_SHORT);
            }
        } else {
            showToast("Name should not be empty", Toast.LENGTH_SHORT);
        }
        return valid;
    }


    /*
     * Getting valid email address....Will return true....on proper email format otherwise false
     */
    public boolean validateEmailAddress(String emailAddress) {
        // Each check returns false with its own short toast, so the first problem found is the
        // only one reported.
        boolean valid = false;

        if ((emailAddress == null) || emailAddress.equals("")) {
            showToast(getString(R.string.email_address_should_not_empty), Toast.LENGTH_SHORT);
            return false;
        }
        // indexOf only tests that @ and a dot occur somewhere; their positions are left to later
        // checks. For example "a.b@mail" passes both but fails the final pattern.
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
        // Every validation and result message in this screen goes through here with the activity
        // as context.
        Toast.makeText(this, message, length).show();
    }

    /*
     * Call back to activity when user press Hard key
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // MENU is consumed by returning true. BACK records an abandon event, opens LoginOptions,
        // finishes this screen, then falls through to super.onKeyUp. Any other key goes straight
        // to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:

                return true;

            case KeyEvent.KEYCODE_BACK:
                CommonUtils.setEventTracking(SignUpEmail.this, new String[]{"Sign Up Page", "Home", "Abandon", "Abandon"});
                Intent i = new Intent(SignUpEmail.this, LoginOptions.class);
                startActivity(i);
                finish();

                break;
        }
        return super.onKeyUp(keyCode, event);

    }
}
