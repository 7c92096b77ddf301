/*
 * Dialog offering to share a quiz result. Its message uses the static CommonUtils.score and
 * quiz_name, in the stored language. Both buttons report "Share" or "Cancel" to the hosting
 * activity through shareListener and then dismiss. The close icon dismisses without any callback.
 * The hosting activity must implement shareListener, or the cast on a button click fails.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldazo.zalrira.josh.util.CommonUtils;

public class ShareApp extends DialogFragment {

    Button btnYes, btnNo;
    TextView share_msg;
    ImageView closeBox;
    SharedPreferences customSharedPreference;
    /**
     * Static, so every ShareApp instance shares one value.
     */
    static String DialogBoxTitle;  
public void setDialogTitle(String title){
        DialogBoxTitle = title;
    }

    public interface shareListener {
        void onFinishShareDialog(String shareStr);
        
    }

    private OnClickListener btnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Throws ClassCastException when the host activity does not implement shareListener.
            shareListener callback = ( shareListener) getActivity();
            String pressedBtn = ((Button) v).getText().toString();

            // The result depends on the button's visible text. Only text exactly equal to "Share"
            // reports "Share"; any other label, including a translated one, reports "Cancel".
            if (pressedBtn.equals("Share")) {
                callback.onFinishShareDialog("Share");
            } else {
                callback.onFinishShareDialog("Cancel");
            }

            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        customSharedPreference = getActivity().getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
        View view = inflater.inflate(R.layout.share_dialog, container);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        share_msg = (TextView) view.findViewById(R.id.share_msg);
        // Any language other than "english" gets the escaped-string message, which wraps the same
        // score and quiz name.
        if (customSharedPreference.getString("language", "english").equals("english")) {
        	share_msg.setText("Congratulations!!!!! You scored " + CommonUtils.score+" %in " + CommonUtils.quiz_name + ". Tell your friends about your achievement.");
		}else{
			share_msg.setText("\u092c\u0939\u0941\u0924 \u092c\u0922\u093c\u093f\u092f\u093e!!!! \u0906\u092a\u0928\u0947 \u0938\u094d\u0915\u094b\u0930 \u0915\u093f\u092f\u093e "
					+CommonUtils.score
					+ "% "
					+ CommonUtils.quiz_name
					+ " \u092e\u0947\u0902 . \u092c\u0924\u093e\u092f\u0947\u0902 \u0905\u092a\u0928\u093e \u0938\u094d\u0915\u094b\u0930 \u0926\u094b\u0938\u094d\u0924\u094b\u0902 \u0915\u094b ");
		}
        
        btnYes = (Button) view.findViewById(R.id.shrdbtnYes);
        btnNo = (Button) view.findViewById(R.id.shrbtnNo);
        closeBox = (ImageView)view.findViewById(R.id.share_cross);

        btnYes.setOnClickListener(btnListener);
        btnNo.setOnClickListener(btnListener);
        // Closing from the cross skips the callback, so the host gets neither "Share" nor
        // "Cancel".
        closeBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareApp.this.dismiss();
                
            }
        });
        return view;
    }

    public void closeBox() {
        dismiss();
    }
}
