/*
 * Checks for an app update as an IntentService. onHandleIntent opens the "mylogin_Prefs"
 * preferences and passes the JSON that doInBackground fetches from Constant.VERSION_UPDATE_URL to
 * onPostExecute. onPostExecute compares its response.version with the installed versionName. The
 * outcome is stored in the "optional" preference: "no" or "yes" when the versions differ and the
 * server's update flag is "no" or "yes". It is "default" otherwise, including when the fetch or
 * parse fails.
 */
package com.weldazo.zalrira.josh.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService extends IntentService {



    /**
     * Assigned in onHandleIntent before doInBackground runs, since both methods write through it,
     * on their error paths as well.
     */
    private SharedPreferences customSharedPreference;
    private static final String  TAG_VERSION= "version";
    private static final String  TAG_UPDATE = "update";

    public VersionService() {
        super("VersionService");
    }

    /**
     * IntentService calls this on its worker thread one intent at a time, so the blocking network
     * read stays off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        try {
            customSharedPreference = getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
            onPostExecute(doInBackground());
        }catch(Exception e){
            e.printStackTrace();
        }


    }


    /**
     * Returns the parsed document, or null when connecting, reading or JSON parsing fails; 8000 ms
     * timeouts apply to both connecting and reading.
     */
    protected JSONObject doInBackground() {
        InputStream inputStream = null;
        JSONObject jObj = null;
        try {
            URL url = new URL(Constant.VERSION_UPDATE_URL);
            HttpURLConnection httpconn = (HttpURLConnection) url.openConnection();
            if (httpconn != null) {
                httpconn.setConnectTimeout(8000);
                httpconn.setReadTimeout(8000);
                inputStream = httpconn.getInputStream();
                StringBuilder sb = new StringBuilder();
                String line;

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                // Lines are joined without newlines and parsed as one JSON object.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                if (sb != null)
                    jObj = new JSONObject(sb.toString());


            }
        } catch (Exception e) {
            Log.d("JSONException","JSONException");
            try {
                // The fallback "default" is committed before the stream is closed, so it is stored
                // even if closing fails. If the failure came before the stream opened, inputStream
                // is still null and the resulting exception lands in the empty handler below.
                SharedPreferences.Editor editorPreference = customSharedPreference.edit();
                editorPreference.putString("optional", "default");
                editorPreference.commit();
                inputStream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }catch (Exception e1){

            }
            e.printStackTrace();
        }
        return jObj;
    }

    /**
     * Expects {"response": {"version": ..., "update": ...}}; a missing key throws JSONException
     * and the preference falls back to "default".
     */
    protected void onPostExecute(JSONObject result) {

        if (result != null) {
            try {

                JSONObject myJson = result.getJSONObject("response");
                String liveid = myJson.getString(TAG_VERSION);

                String update = myJson.getString(TAG_UPDATE);

                Log.d("version",liveid+update);
                String versionName = null;
                try {
                    // versionName stays null when the package lookup fails, which sends control to
                    // the default branch.
                    versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    Log.d("NameNotFoundException versionName",liveid+update);
                }
                // An equal version, an unknown installed version, or an update value other than
                // "yes" or "no" all reach the final branch.
                if(versionName !=null && !liveid.equals(versionName) && update.equals("no")) {

                    SharedPreferences.Editor editorPreference = customSharedPreference.edit();
                    editorPreference.putString("optional", "no");
                    editorPreference.commit();
                }else if(versionName !=null && !liveid.equals(versionName) && update.equals("yes")){

                    Log.d("version","showMandetory");
                    SharedPreferences.Editor editorPreference = customSharedPreference.edit();
                    editorPreference.putString("optional", "yes");
                    editorPreference.commit();
                }else{

                    SharedPreferences.Editor editorPreference = customSharedPreference.edit();
                    editorPreference.putString("optional", "default");
                    editorPreference.commit();
                }

            }
            catch(JSONException e){
               e.printStackTrace();
                Log.d("JSONException versionName","JSONException");
                SharedPreferences.Editor editorPreference = customSharedPreference.edit();
                editorPreference.putString("optional", "default");
                editorPreference.commit();
            }
            catch (Exception e1) {
                e1.printStackTrace();
                Log.d("Exception versionName","Exception");
                SharedPreferences.Editor editorPreference = customSharedPreference.edit();
                editorPreference.putString("optional", "default");
                editorPreference.commit();
            }

        }else{

            // Reached when doInBackground returned null, that is when the fetch or parse failed.
            SharedPreferences.Editor editorPreference = customSharedPreference.edit();
            editorPreference.putString("optional", "default");
            editorPreference.commit();
        }
    }
}
