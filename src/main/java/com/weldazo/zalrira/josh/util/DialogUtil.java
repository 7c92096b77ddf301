/*
 * Shows and dismisses one blocking full-screen "updating" dialog whose message depends on the
 * saved language preference. The dialog is held in a static field so any caller can close it later
 * with cancel() without keeping a reference.
 */
package com.weldazo.zalrira.josh.util;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Window;
import android.widget.TextView;

import com.weldazo.zalrira.josh.gkquiz.R;

public class DialogUtil {
	/**
	 * Dialog window object for categories updating page.
	 */
	static Dialog Updatingdialog;


	/**
	 * Builds the dialog over the translucent no-title theme. It uses English text when the
	 * language preference is "english" or unset, and the alternate text otherwise. It cannot be
	 * cancelled by the user, so cancel() is the only way to close it. Any failure, such as an
	 * unusable context, is swallowed and no dialog appears. A second call replaces the static
	 * reference, so cancel() reaches only the newest dialog.
	 */
	public static void updatingCategoryDialogue(Context ctx, SharedPreferences customSharedPreference) {
		try {

			Updatingdialog = new Dialog(ctx, android.R.style.Theme_Translucent_NoTitleBar);
			Updatingdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			Updatingdialog.setContentView(R.layout.updating_categories);

			TextView title = (TextView)Updatingdialog.findViewById(R.id.texthien);


			if (customSharedPreference.getString("language", "english").equals("english")) {
				title.setText("Please wait while your questions are updating, it could take upto 2 minutes.");
			} else {
				title.setText("\u0925\u094b\u0921\u093c\u093e \u0907\u0902\u0924\u091c\u093c\u093e\u0930 \u0915\u0930\u0947\u0902, \u092a\u094d\u0930\u0936\u094d\u0928 \u0905\u092a\u0921\u0947\u091f \u0939\u094b \u0930\u0939\u0947 \u0939\u0948\u0902 \u0907\u0938\u092e\u0947\u0902 2 \u092e\u093f\u0928\u093f\u091f \u0924\u0915 \u0915\u093e \u0938\u092e\u092f \u0932\u0917 \u0938\u0915\u0924\u093e \u0939\u0948");
			}
			Updatingdialog.show();
			Updatingdialog.setCancelable(false);

		} catch (Exception e) {
          }
	}
	/**
	 * Does nothing if no dialog has been created yet.
	 */
	public static void cancel(){
		if(Updatingdialog!=null){
			Updatingdialog.cancel();
		}
	}
}
