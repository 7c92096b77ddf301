/*
 * Shows a dialog with the user's quiz score and an invitation to share it, in English or in a
 * second language chosen by the stored "language" preference. The score and quiz name come from
 * static fields on CommonUtils, so they must be set before the dialog is shown. The Yes and No
 * buttons report a choice to the hosting activity and then close the dialog, while the cross icon
 * only closes it. The host activity must implement inviteListener, because the button handler
 * casts getActivity() to that interface.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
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

public class InviteFrnds extends DialogFragment{

	TextView frnd_msg;
	Button btnYes,btnNo;
	ImageView closeBox;
	SharedPreferences customSharedPreference;
	/**
	 * Static, so every instance shares one title and the last setDialogTitle call applies to all
	 * of them.
	 */
	static String DialogBoxTitle;
	
	public interface inviteListener
	{
		void onFinishInviteDialog(String action);
	}
	
	public void setDialogTitle (String DialogTitle)
	{
		this.DialogBoxTitle = DialogTitle;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{

		// This is the same preferences file that the login screen writes and the notification
		// receiver reads.
		customSharedPreference=getActivity().getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);

		View view = inflater.inflate(R.layout.invite_frds, container);
		// Removes the dialog's title bar; the window feature has to be requested before the
		// dialog's content is shown.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		frnd_msg = (TextView) view.findViewById(R.id.frnd_msg);
		// A missing key defaults to "english", and any other stored value selects the second text.
		if(customSharedPreference.getString("language", "english").equals("english"))
			frnd_msg.setText("Congratulations!!!!! You just scored "+ CommonUtils.score+ " % in "+CommonUtils.quiz_name+". Share your score with your friends and challenge them to take the quiz.");
		else
			frnd_msg.setText("\u092c\u0939\u0941\u0924 \u092c\u0922\u093c\u093f\u092f\u093e!!!! \u0906\u092a\u0928\u0947 \u0938\u094d\u0915\u094b\u0930 \u0915\u093f\u092f\u093e "+ CommonUtils.score+ "% "+CommonUtils.quiz_name+" \u092e\u0947\u0902 .  \u0936\u0947\u092f\u0930 \u0915\u0930\u0947\u0902 \u0905\u092a\u0928\u093e \u0938\u094d\u0915\u094b\u0930 \u0926\u094b\u0938\u094d\u0924\u094b\u0902 \u0915\u0947 \u0938\u093e\u0925 \u0914\u0930 \u091a\u0948\u0932\u0947\u0902\u091c \u0915\u0930\u0947\u0902 \u0909\u0928\u094d\u0939\u0947\u0902 \u0915\u094d\u0935\u093f\u091c\u093c \u0916\u0947\u0932\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f.");

		btnYes = (Button) view.findViewById(R.id.frndbtnYes);
		btnNo = (Button) view.findViewById(R.id.frndbtnNo);
		closeBox = (ImageView) view.findViewById(R.id.frd_cross);
		
		btnYes.setOnClickListener(btnListener);
		btnNo.setOnClickListener(btnListener);
		// The cross closes the dialog without calling the listener, so the activity gets no action
		// in that case.
		closeBox.setOnClickListener(new OnClickListener() 
		{
		    public void onClick(View v) 
		    {
		    	dismiss();
		    	
		    }
		});

		return view;
	}

	/**
	 * The action is chosen from the button's visible label, so the Yes button reports "Invite
	 * Friends" only if its label is exactly that text; any other label is reported as "Cancel".
	 */
	private OnClickListener btnListener = new OnClickListener() {
		public void onClick(View v) 
		{
			// Report the chosen action back to the activity through the implemented listener
			inviteListener activity = (inviteListener) getActivity();
			if(((Button)v).getText().toString().equals("Invite Friends"))
				activity.onFinishInviteDialog("Invite Friends");
			else
				activity.onFinishInviteDialog("Cancel");
			// Close the dialog and return back to the parent activity
			dismiss();
		}
	};
	
	/**
	 * Lets the owning code close the dialog without a button press.
	 */
	public void closeBox()
	{
		
		dismiss();
	}
}
