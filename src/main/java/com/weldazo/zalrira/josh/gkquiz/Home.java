/*
 * Home screen of the quiz app. It picks an English or Hindi layout from the "language" preference,
 * then wires four quiz tiles, the language and mode spinners, the text toggles and the footer
 * links. All state lives in the private "mylogin_Prefs" SharedPreferences: onCreate reads it,
 * Online(), Offline() and the click handlers write it, and the tile handlers read "online" and
 * "language" at click time. initWidget() must run before Online() or Offline(), because those
 * touch the views and the mode spinner. Version checks run in two stages: checkForUpdates starts
 * VersionService when a timestamp is stale, and the first onResume of the process may show an
 * UpdateMessage whose buttons come back through onUpdateDialog.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.comscore.analytics.comScore;
import com.zalrira.josh.component.MyService;
import com.weldazo.zalrira.josh.db.DBOffilneQuiz;
import com.weldazo.zalrira.josh.network.WaitForInternetCallback;
import com.weldazo.zalrira.josh.util.CommonUtils;
import com.weldazo.zalrira.josh.util.Constant;
import com.weldazo.zalrira.josh.util.LoadAds;
import com.weldazo.zalrira.josh.util.NotificationUtil;
import com.weldazo.zalrira.josh.util.UpdateCategoryTask;
import com.weldazo.zalrira.josh.util.UpdateMessage;
import com.weldazo.zalrira.josh.util.VersionService;

public class Home extends FragmentActivity implements View.OnClickListener, UpdateMessage.updateListener, Rateit.rateListener {
    /**
     * Tiles assigned in initWidget; Online() and Offline() swap the challenges and fun images
     * between their online and offline drawables.
     */
    ImageView gk_quizzes_layout, subject_quizzes_layout, challenges_layout, fun_layout;
    /**
     * Text toggles for language and mode; onClick tells them apart by comparing the clicked view
     * with these fields by reference.
     */
    TextView english, hindi, online, offline;
    TextViewPlus profile, settings, help;
    /**
     * Read from the "uuid" preference with a default of a single space, then compared with
     * "session" to tell whether this uuid has already seen the mode choice.
     */
    String uuid;
    SharedPreferences customSharedPreference;
    String session_check;
    /**
     * Static, so it outlives this activity: a language switch that recreates Home does not show
     * the update prompt again, and nothing in this class sets it back to false.
     */
    public static boolean versioncheckFlag = false;
    private Spinner mySpinner_language;
    private Spinner mySpinner_mode;
    /**
     * Shared by showRateAlert and showExitAlert; each dialog's buttons cancel whatever this field
     * holds when they are clicked.
     */
    AlertDialog alert;
    DBOffilneQuiz dbOfflineData;
    private UpdateMessage updateDialog = null;
    /**
     * Index 0 is English and index 1 is Hindi; initWidget selects by that index, and the spinner
     * listener tests the text "English".
     */
    private String[] language = {
            "English",
            "हिन्दी"

    };
    /**
     * Online() selects index 0 and Offline() selects index 1, and the mode listener tests the text
     * "Online", so order and spelling must stay as they are.
     */
    private String[] mode = {
            "Online",
            "Offline",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView; the returned flag is checked once the layout is
        // set.
        boolean customTitleSupported = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        customSharedPreference = getSharedPreferences("mylogin_Prefs",
                Activity.MODE_PRIVATE);
        try {
            // The VersionService check is only attempted when connected, and any exception it
            // throws is printed and ignored.
            if (WaitForInternetCallback.checkConnection(Home.this)) {
                checkForUpdates();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            String versionName_current = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            String versionName_pref = customSharedPreference.getString("versionName", "0");

            // On first run the stored "0" differs from any real versionName, so the version is
            // saved and "rateApp" is reset to "no"; every later upgrade resets "rateApp" the same
            // way.
            if (!versionName_pref.equals(versionName_current)) {
                SharedPreferences.Editor editor = customSharedPreference.edit();
                editor.putString("versionName", versionName_current);
                editor.putString("rateApp", "no");
                editor.commit();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // One-time latch: MyService is started from here only on the first creation that finds
        // "startnotify4" unset, and the flag is committed right after.
        if (!customSharedPreference.getBoolean("startnotify4", false)) {
            startService(new Intent(this, MyService.class));
            customSharedPreference.edit().putBoolean("startnotify4", true).commit();
        }

        // Any stored language other than "english" gets the Hindi layout.
        if (customSharedPreference.getString("language", "english").equals(
                "english")) {
            setContentView(R.layout.english_home);
        } else {
            setContentView(R.layout.hindi_home);
        }

        // setFeatureInt only works after the content view exists and the earlier request
        // succeeded.
        if (customTitleSupported) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.titlebar);
        }
        try {
            // Registration is skipped when offline, and its failures are swallowed without a
            // trace.
            if (WaitForInternetCallback.checkConnection(Home.this))
                NotificationUtil.registerGCM(this);
        } catch (Exception e) {

        }

        // Preferences to check current mode
        uuid = customSharedPreference.getString("uuid", " ");
        // The defaults differ: " " for uuid and "" for session. With neither stored, " " does not
        // equal "", so the first launch takes the new-session branch and then stores " " as the
        // session.
        session_check = customSharedPreference.getString("session", "");
        // Takes the offline quiz database from the application's static field rather than opening
        // one here.
        dbOfflineData = MoodleApplication.dbOfflineData;
        initWidget();

        // The flag is static and cleared before loading, so the position-0 interstitial is tried
        // at most once per process, even if Home is recreated.
        if (LoadAds.firstentryAdBoolFlag) {
            LoadAds.firstentryAdBoolFlag = false;

            try {
                if (WaitForInternetCallback.checkConnection(Home.this)) {
                    LoadAds.loadInterstitial(Home.this, 0);
                }
            } catch (Exception e) {
                System.out.println("zedo pos 0 error : " + e);
            }

        }


        // Cleared on every creation of Home, whatever the connection state.
        customSharedPreference.edit().putBoolean("interstitialAdCheck1", false).commit();
        try {
            // Offline forces Offline(), with a toast only the first time for this uuid. Online
            // with a new uuid selects Online() and asks via showQuizDialogue. Online with a known
            // uuid restores the saved "online" choice.
            if (!WaitForInternetCallback.checkConnection(Home.this)) {
                Offline();
                if (!session_check.equals(uuid)) {
                    Toast.makeText(this, "You are playing in offline mode", Toast.LENGTH_LONG).show();

                    SharedPreferences.Editor editor = customSharedPreference.edit();
                    editor.putString("session", uuid);
                    editor.commit();
                }


            } else {
                // The session is written right after the dialog is shown, before the user answers,
                // so it is not offered again for this uuid.
                if (!session_check.equals(uuid)) {
                    Online();
                    showQuizDialogue();
                    SharedPreferences.Editor editor = customSharedPreference.edit();
                    editor.putString("session", uuid);
                    editor.commit();
                } else {
                    if (customSharedPreference.getString("online", "yes").equals("yes")) {
                        Online();
                    } else {
                        Offline();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The bottom banner is attached whatever the mode, after the mode setup above.
        LoadAds.setAdView(Home.this,(LinearLayout)findViewById(R.id.bottom_adView));
    }

    private void checkForUpdates() {
        // A missing stamp reads as 0, and onDestroy writes 0, so the first check after either
        // always starts the service.
        long versionTime = customSharedPreference.getLong("versionstamp", 0);

        // 2 hours
        long versionCheckInterval = 120 * 60 * 1000;
        // Example: a stamp from 7,200,001 ms ago exceeds 120*60*1000 = 7,200,000 and restarts
        // VersionService, and the stamp is then moved to now.
        if (System.currentTimeMillis() - versionTime > versionCheckInterval) {
            Intent version = new Intent(this, VersionService.class);
            startService(version);

            SharedPreferences.Editor editor = customSharedPreference.edit();
            editor.putLong("versionstamp", System.currentTimeMillis());
            editor.commit();
        }
    }

    private void checkForUpdatesInOnResume() {
        // Constant.version_checked is set true in onUpdateDialog once the user picks Update or
        // Later, which stops this prompt until onDestroy clears it.
        boolean booleanValue = Constant.version_checked;
        try {
            // if check for new version is not initiated.
            if (!booleanValue) {
                // Only "yes" and "no" show a dialog; "default", or any other value, does nothing.
                String check = customSharedPreference.getString("optional", "default");

                if (check.equals("yes")) {
                    if (!customSharedPreference
                            .getString("language", "english").equals("english")) {
                        // The "yes" case passes an empty string where the "no" case passes a Later
                        // label.
                        updateDialog = new UpdateMessage(
                                Home.this,
                                "जी.के. का नया version अब एप स्टोर पर उपलब्ध है. कृपया क्लिक कर अपडेट करें",
                                "अभी अपडेट करें!",
                                "");
                    } else {
                        // These label texts must stay identical to the ones onUpdateDialog
                        // compares against, or its buttons will no longer be recognised.
                        updateDialog = new UpdateMessage(Home.this, "New version available for G.K. Quiz App",
                                "Update Now!", "");
                    }
                    // Not cancelable, so the back key cannot dismiss it; the dialog is found again
                    // later by the tag "update".
                    updateDialog.setCancelable(false);
                    updateDialog.show(getSupportFragmentManager(), "update");
                } else if (check.equals("no")) {

                    if (!customSharedPreference
                            .getString("language", "english").equals("english")) {
                        updateDialog = new UpdateMessage(Home.this,
                                "जी.के. का नया version अब एप स्टोर पर उपलब्ध है. कृपया क्लिक कर अपडेट करें",
                                "अभी अपडेट करें!", "बाद में...");
                    } else {
                        updateDialog = new UpdateMessage(Home.this, "New version available for G.K. Quiz App",
                                "Update Now!", "Later...");
                    }
                    updateDialog.setCancelable(false);
                    updateDialog.show(getSupportFragmentManager(), "update");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void initWidget() {
        gk_quizzes_layout = (ImageView) findViewById(R.id.gk_quizzes_layout);
        subject_quizzes_layout = (ImageView) findViewById(R.id.quizzes_layout);
        challenges_layout = (ImageView) findViewById(R.id.challenges_layout);
        fun_layout = (ImageView) findViewById(R.id.just_for_fun_layout);
        // Opens ChallangeAndFunActivity only when "online" is "yes" and the language is "english"
        // or "hindi"; the type goes both into the "type" preference and into an intent extra. In
        // any other case it only shows a toast.
        challenges_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customSharedPreference.getString("online", "yes").equals("yes") && customSharedPreference.getString("language", "english").equals("english")) {
                    Intent i = new Intent(Home.this, ChallangeAndFunActivity.class);
                    SharedPreferences.Editor editor = customSharedPreference
                            .edit();
                    editor.putString("type", "challange");
                    editor.commit();
                    i.putExtra("type", "challange");
                    startActivity(i);
                } else if (customSharedPreference.getString("online", "yes").equals("yes") && customSharedPreference.getString("language", "english").equals("hindi")) {
                    Intent i = new Intent(Home.this, ChallangeAndFunActivity.class);
                    SharedPreferences.Editor editor = customSharedPreference
                            .edit();
                    editor.putString("type", "challange");
                    editor.commit();
                    i.putExtra("type", "challange");
                    startActivity(i);
                } else {
                    Toast.makeText(Home.this, "You can not play 'Challenges' in Offline mode", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Open in both modes, and it passes the type only through the "type" preference, with no
        // intent extra.
        gk_quizzes_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent i = new Intent(Home.this, QuizzesActivity.class);
                SharedPreferences.Editor editor = customSharedPreference
                        .edit();
                editor.putString("type", "gk_quiz");
                editor.commit();
                startActivity(i);
            }
        });
        // Like the GK tile, it ignores the mode and stores "subject_quiz" in "type" before
        // starting.
        subject_quizzes_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Home.this, Subject_Quiz_Activity.class);
                SharedPreferences.Editor editor = customSharedPreference
                        .edit();
                editor.putString("type", "subject_quiz");
                editor.commit();
                startActivity(i);
            }
        });
        // Same gate as the challenges tile, but with type "fun".
        fun_layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (customSharedPreference.getString("online", "yes").equals("yes") && customSharedPreference.getString("language", "english").equals("english")) {
                    Intent i = new Intent(Home.this, ChallangeAndFunActivity.class);
                    SharedPreferences.Editor editor = customSharedPreference
                            .edit();
                    editor.putString("type", "fun");
                    editor.commit();
                    i.putExtra("type", "fun");
                    startActivity(i);
                } else if (customSharedPreference.getString("online", "yes").equals("yes") && customSharedPreference.getString("language", "english").equals("hindi")) {
                    Intent i = new Intent(Home.this, ChallangeAndFunActivity.class);
                    SharedPreferences.Editor editor = customSharedPreference
                            .edit();
                    editor.putString("type", "fun");
                    i.putExtra("type", "fun");
                    editor.commit();
                    startActivity(i);
                } else {
                    Toast.makeText(Home.this, "You can not play 'Just For Fun' in Offline mode.", Toast.LENGTH_LONG).show();
                }
            }
        });
        english = (TextView) findViewById(R.id.english);
        english.setOnClickListener(this);
        hindi = (TextView) findViewById(R.id.hindi);
        hindi.setOnClickListener(this);
        online = (TextView) findViewById(R.id.online);
        online.setOnClickListener(this);
        // Hindi starts on the offline images; onCreate then calls Online() or Offline(), which set
        // the final images.
        if (customSharedPreference.getString("language", "english").equals(
                "hindi")) {
            challenges_layout.setImageResource(R.drawable.challenges_hindi_offline);
            fun_layout.setImageResource(R.drawable.just_for_fun_hindi_offline);
        }
        offline = (TextView) findViewById(R.id.Offline);

        offline.setOnClickListener(this);
        profile = (TextViewPlus) findViewById(R.id.profile);
        profile.setOnClickListener(this);
        settings = (TextViewPlus) findViewById(R.id.settings);
        settings.setOnClickListener(this);
        help = (TextViewPlus) findViewById(R.id.help);
        help.setOnClickListener(this);
        mySpinner_language = (Spinner) findViewById(R.id.spinner_language);

        ArrayAdapter<String> spinnerLanguageAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, language);
        spinnerLanguageAdapter
                .setDropDownViewResource(R.layout.spinner_custom_layout);
        mySpinner_language.setAdapter(spinnerLanguageAdapter);
        // A Spinner reports its initial selection as well, so this listener also runs right after
        // setSelection at the end of initWidget. The checks against the stored language keep that
        // initial report from restarting the activity. Example: stored "hindi" leads to
        // setSelection(1), which reports the Hindi item; the else branch sees "hindi" already
        // stored and does nothing.
        mySpinner_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                if (mySpinner_language.getSelectedItem().toString()
                        .equals("English")) {
                    if (!customSharedPreference.getString("language", "english")
                            .equals("english")) {
                        Intent i = new Intent(Home.this, Home.class);
                        SharedPreferences.Editor editor = customSharedPreference
                                .edit();
                        editor.putString("language", "english");
                        editor.commit();
                        CommonUtils.setEventTracking(Home.this, new String[]{"English", "English", "English", "English"});
                        // Relaunching Home and finishing this instance reloads the layout for the
                        // new language; onDestroy then resets the version preferences.
                        startActivity(i);
                        finish();
                    }
                } else {
                    if (!customSharedPreference.getString("language", "english")
                            .equals("hindi")) {
                        Intent i = new Intent(Home.this, Home.class);
                        SharedPreferences.Editor editor = customSharedPreference
                                .edit();
                        editor.putString("language", "hindi");
                        editor.commit();
                        CommonUtils.setEventTracking(Home.this, new String[]{"Hindi", "Hindi", "Hindi", "Hindi"});
                        startActivity(i);
                        finish();
                    }
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mySpinner_mode = (Spinner) findViewById(R.id.spinner_mode);
        ArrayAdapter<String> spinnermodeAdapter = new ArrayAdapter<String>(
                this, android.R.layout.simple_spinner_item, mode);
        spinnermodeAdapter
                .setDropDownViewResource(R.layout.spinner_custom_layout);
        mySpinner_mode.setAdapter(spinnermodeAdapter);
        // Each selection stores the mode and logs a tracking event. Online() and Offline() set
        // this spinner's position themselves, so the spinner and the toggles always show the same
        // mode.
        mySpinner_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long arg3) {
                if (mySpinner_mode.getSelectedItem().toString()
                        .equals("Online")) {
                    Online();

                    CommonUtils.setEventTracking(Home.this, new String[]{"Mode_Popup", "Mode_Popup", "Online", "Online"});
                } else {
                    Offline();
                    CommonUtils.setEventTracking(Home.this, new String[]{"Mode_Popup", "Mode_Popup", "Offline", "Offline"});
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Any language other than "english" selects index 1, matching the layout choice in
        // onCreate.
        if (customSharedPreference.getString("language", "english").equals(
                "english")) {
            mySpinner_language.setSelection(0);
        } else
            mySpinner_language.setSelection(1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The Rate now, Cancel and Later buttons share the alert field with showExitAlert; whichever
     * dialog was built last is the one cancelled. Later finishes the activity instead of
     * dismissing the dialog.
     */
    void showRateAlert() {
        // Rate now opens the store page, cancels the dialog and records "myrate" = 1 through
        // savePreferences; Cancel only closes the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Rate this application")
                .setCancelable(false)
                .setPositiveButton("Rate now",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                Intent myWebLink = new Intent(
                                        android.content.Intent.ACTION_VIEW);
                                try {
                                    // The store page is given as a web URL, so any handler for
                                    // ACTION_VIEW on https can open it.
                                    myWebLink.setData(Uri
                                            .parse("https://play.google.com/store/apps/details?id=com.weldazo.zalrira.josh.gkquiz&hl=en"));
                                } catch (ActivityNotFoundException e) {
                                    myWebLink
                                            .setData(Uri
                                                    .parse("https://play.google.com/store/apps/details?id=com.josh.zalrira.android.activity.hindi&feature=more_from_developer#?t=W251bGwsMSwxLDEwMiwiY29tLmpvc2guamFncmFuLmFuZHJvaWQuYWN0aXZpdHkiXQ.."));
                                }

                                startActivity(myWebLink);
                                alert.cancel();
                                savePreferences();

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                alert.cancel();
                            }
                        })
                .setNeutralButton("Later",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                finish();
                            }
                        });
        alert = builder.create();
        alert.show();
    }

    void showExitAlert() {
        // Not cancelable, so a button press is needed: Yes finishes the activity, No cancels the
        // dialog held in alert.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit App!!");
        builder.setMessage("Do you want to exit...")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                alert.cancel();
                            }
                        });
        alert = builder.create();
        alert.show();

    }

    /**
     * Reopens the same "mylogin_Prefs" file by name, with a local that hides the field, and writes
     * the rating flag as the integer 1.
     */
    private void savePreferences() {
        final SharedPreferences customSharedPreference = getSharedPreferences(
                "mylogin_Prefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.putInt("myrate", 1);
        editor.commit();
    }

    public void onResume() {
        super.onResume();
        // Because versioncheckFlag is static and flipped here, only the first resume in the
        // process runs the update prompt check.
        if (!versioncheckFlag) {
            checkForUpdatesInOnResume();
            versioncheckFlag = !versioncheckFlag;
        }
        // Paired with onExitForeground in onPause so the analytics library sees each foreground
        // period.
        comScore.onEnterForeground();
    }

    public void onPause() {
        super.onPause();
        comScore.onExitForeground();
    }

    void showQuizDialogue() {
        try {
            // Full-screen translucent dialog built from R.layout.alert, with its title set from
            // the current language.
            final Dialog dialog = new Dialog(Home.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert);
            TextView title = (TextView) dialog.findViewById(R.id.texthien);
            if (customSharedPreference.getString("language", "english").equals("english")) {
                title.setText("Do you want to play quiz in ?");
            } else {
                title.setText("आप क्विज़ किस मोड मे खेलना चाहते हैं ?");
            }

            final RadioGroup radioGroup = (RadioGroup) dialog
                    .findViewById(R.id.radiogroup);
            final RadioButton online = (RadioButton) dialog
                    .findViewById(R.id.radiolOnline);
            // Each radio button marks itself checked when clicked.
            online.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    online.setChecked(true);
                }
            });
            final RadioButton offline = (RadioButton) dialog
                    .findViewById(R.id.radioOffline);
            offline.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    offline.setChecked(true);
                }
            });

            final Button submit = (Button) dialog.findViewById(R.id.submit);
            submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // getCheckedRadioButtonId returns -1 when nothing is checked, which is not the
                    // online id, so submitting with no choice selects Offline.
                    int selected = radioGroup.getCheckedRadioButtonId();
                    if (selected == online.getId()) {
                        Online();
                        dialog.cancel();
                    } else {
                        Offline();
                        dialog.cancel();
                        // Only the offline choice goes on to openupdateDialog, which may offer to
                        // refresh the offline categories.
                        openupdateDialog();
                    }
                }
            });
            // The whole build is wrapped in a catch that ignores every exception, so a missing
            // view id leaves the user with no dialog and no log.
            dialog.show();
            dialog.setCancelable(false);
        } catch (Exception E) {

        }
    }

    void showUpdateDialogue() {
        try {
            final Dialog dialog = new Dialog(Home.this,
                    android.R.style.Theme_Translucent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.update_available_dialogue);
            TextView title = (TextView) dialog.findViewById(R.id.texthien);
            if (customSharedPreference.getString("language", "english").equals("english")) {
                title.setText("Do you want update the offline categories ?");
            } else {
                title.setText("आप केटेगरीस को अपडेट करना चाहते हैं?");
            }

            final Button update = (Button) dialog.findViewById(R.id.update);
            update.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts UpdateCategoryTask with nine category names as execute arguments,
                    // along with the offline database, uuid and preferences, then closes the
                    // dialog at once.
                    new UpdateCategoryTask(Home.this, dbOfflineData, uuid, customSharedPreference)
                            .execute("current-affairs", "polity", "entertainment",
                                    "business", "science-and-technology", "sports",
                                    "geography-and-places", "history", "society-and-culture");
                    dialog.cancel();
                }
            });

            // Later only closes the dialog; the "update_alert" flag was already turned off by
            // openupdateDialog.
            final Button later = (Button) dialog.findViewById(R.id.later);
            later.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            dialog.show();
            // Set after show, so the dialog cannot be dismissed with back and must be closed with
            // one of its two buttons.
            dialog.setCancelable(false);
        } catch (Exception E) {

        }
    }

    void Online() {
        // Commits "online" = "yes", highlights the online toggle, selects spinner index 0 and
        // loads the online tile images for the current language.
        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.putString("online", "yes");
        editor.commit();
        online.setBackgroundResource(R.drawable.hover_on_off);
        offline.setBackgroundResource(0);
        online.setTextColor(Color.BLACK);
        offline.setTextColor(Color.WHITE);
        mySpinner_mode.setSelection(0);
        if (customSharedPreference.getString("language", "english").equals(
                "english")) {
            challenges_layout.setImageResource(R.drawable.challenges_icon);
            fun_layout.setImageResource(R.drawable.just_for_fun_icon);
        } else {
            challenges_layout.setImageResource(R.drawable.challenges_hindi);
            fun_layout.setImageResource(R.drawable.just_for_fun_hindi);
        }
        if (customSharedPreference.getString("language", "english").equals(
                "hindi")) {
            challenges_layout.setImageResource(R.drawable.challenges_hindi);
            fun_layout.setImageResource(R.drawable.just_for_fun_hindi);
        }
    }

    void Offline() {
        // Commits "online" = "no", highlights the offline toggle, selects spinner index 1 and
        // loads the offline tile images; the challenges and fun tiles read this value to refuse
        // offline play.
        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.putString("online", "no");
        editor.commit();
        online.setBackgroundResource(0);
        offline.setBackgroundResource(R.drawable.hover_on_off);
        online.setTextColor(Color.WHITE);
        offline.setTextColor(Color.BLACK);
        mySpinner_mode.setSelection(1);
        if (customSharedPreference.getString("language", "english").equals(
                "english")) {
            challenges_layout.setImageResource(R.drawable.challenges_offline);
            fun_layout.setImageResource(R.drawable.just_for_fun_offline);
        } else {
            challenges_layout.setImageResource(R.drawable.challenges_hindi_offline);
            fun_layout.setImageResource(R.drawable.just_for_fun_hindi_offline);
        }
        if (customSharedPreference.getString("language", "english").equals(
                "hindi")) {
            challenges_layout.setImageResource(R.drawable.challenges_hindi_offline);
            fun_layout.setImageResource(R.drawable.just_for_fun_hindi_offline);
        }
    }

    public void onClick(View v) {

        // The language toggles restart Home the same way the language spinner does, but log no
        // tracking event; pressing the current language does nothing.
        if (v == english) {
            if (!customSharedPreference.getString("language", "english")
                    .equals("english")) {
                Intent i = new Intent(Home.this, Home.class);
                SharedPreferences.Editor editor = customSharedPreference
                        .edit();
                editor.putString("language", "english");
                editor.commit();
                startActivity(i);
                finish();
            }
        } else if (v == hindi) {
            if (!customSharedPreference.getString("language", "english")
                    .equals("hindi")) {
                Intent i = new Intent(Home.this, Home.class);
                SharedPreferences.Editor editor = customSharedPreference
                        .edit();
                editor.putString("language", "hindi");
                editor.commit();
                startActivity(i);
                finish();
            }
        } else if (v == offline) {
            Offline();

        } else if (v == online) {

            Online();


        } else if (v == profile) {
            Intent i = new Intent(Home.this, UserInfo.class);
            startActivity(i);
            CommonUtils.setEventTracking(Home.this, new String[]{"Footer", "Footer", "Profile ", "Foot_prfl"});
        } else if (v == settings) {
            CommonUtils.setEventTracking(Home.this, new String[]{"Footer", "Footer", "Settings ", "Foot_sett"});
            Intent i = new Intent(Home.this, Settings.class);
            startActivity(i);

        } else if (v == help) {
            CommonUtils.setEventTracking(Home.this, new String[]{"Footer", "Footer", "Help", "Foot_help"});
            String[] TO = {"feedback@mail.example"};
            // Builds an ACTION_SEND mail with a fixed recipient, subject and "Feedback:" body,
            // shown through a chooser; if no app can handle it, nothing happens.
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GK Quiz ver 3.7: Issue Reported by user.");
            String detail = "\nFeedback: \n";
            emailIntent.putExtra(Intent.EXTRA_TEXT, detail);
            try {
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }
    }

    void openupdateDialog() {
        // Shows the category update prompt only while "update_alert" is "on", then turns it off,
        // so it appears once until something sets it back on.
        if (customSharedPreference
                .getString("update_alert", "off").equals("on")) {
            showUpdateDialogue();
            SharedPreferences customSharedPreference = getSharedPreferences(
                    "mylogin_Prefs", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = customSharedPreference.edit();
            editor.putString("update_alert", "off");
            editor.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the in-memory version flag, "optional" and the version stamp, so the next
        // onCreate with a connection starts VersionService again. The onResume prompt still stays
        // gated by the static versioncheckFlag.
        try {
            Constant.version_checked = false;
            SharedPreferences.Editor editor = customSharedPreference.edit();
            editor.putString("optional", "default");
            editor.putLong("versionstamp", 0);
            editor.commit();

            finish();
        } catch (Exception e) {
            Constant.version_checked = false;
            finish();
        }
    }

    @Override
    public void onUpdateDialog(String msg) {

        // "optional" is reset before the label is checked, so any message, including one that
        // matches no label, keeps the onResume prompt from repeating after a restart.
        SharedPreferences.Editor editor = customSharedPreference.edit();
        editor.putString("optional", "default");
        editor.commit();

        // Matching is by label text, case-insensitive, against the same English and Hindi strings
        // passed to UpdateMessage in checkForUpdatesInOnResume.
        if (msg.equalsIgnoreCase("अभी अपडेट करें!") || msg.equalsIgnoreCase("Update Now!")) {
            Constant.version_checked = true;
            // get packagename of app
            String appPackageName = getPackageName();
            // Tries the market: scheme first and falls back to the web store URL when no activity
            // handles it.
            try {
                // now open app in play store
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            ((UpdateMessage) getSupportFragmentManager().findFragmentByTag("update")).closeBox();
        } else if (msg.equalsIgnoreCase("बाद में...") || msg.equalsIgnoreCase("Later...")) {
            // Later only marks the check as done and closes the fragment found by the "update"
            // tag.
            Constant.version_checked = true;
            ((UpdateMessage) getSupportFragmentManager().findFragmentByTag("update")).closeBox();
        }
    }

    /** The update prompt's close icon reports "close" here; it resets "optional" like its buttons. */
    @Override
    public void onFinishRateDialog(String msg) {
        // The rate listener's callback is passed straight to onUpdateDialog, so its message is
        // matched against the same labels.
        onUpdateDialog(msg);
    }

}
