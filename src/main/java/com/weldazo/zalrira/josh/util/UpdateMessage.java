/*
 * Dialog that shows a title with up to two buttons and a close icon. The labels go into the
 * arguments bundle so that a recreated dialog can read them back in onCreateView. A button click
 * matches the button's text against fixed English and Hindi labels and passes the match to the
 * host activity as an updateListener, then dismisses. The close icon calls the host as a
 * Rateit.rateListener, so the host must implement both interfaces or the cast throws
 * ClassCastException.
 */
package com.weldazo.zalrira.josh.util;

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

import com.weldazo.zalrira.josh.gkquiz.R;
import com.weldazo.zalrira.josh.gkquiz.Rateit;

public class UpdateMessage extends DialogFragment {

	Button btnYes, btnNo;
	ImageView closeBox;
	String title = "";
	String button1 = "";
	String button2 = "";
	Context context;
	/**
	 * Static, so a title set through one instance is seen by every instance.
	 */
	static String DialogBoxTitle;
	TextView title1, app;
	SharedPreferences customSharedPreference;
	/** For the framework, which recreates the dialog with the arguments the constructor below set. */
	public UpdateMessage() {
	}

	/**
	 * The labels are stored here and in the arguments, and applied in onCreateView.
	 */
	public UpdateMessage(Context context,String title,
			String bt1, String bt2) {
		this.context = context;
		this.title=title;
		this.button1=bt1;
		this.button2=bt2;
		Bundle args = new Bundle();
		args.putStringArray("labels", new String[] { title, bt1, bt2 });
		setArguments(args);
	}

	public void setDialogTitle(String DialogTitle) {
		DialogBoxTitle = DialogTitle;
	}

	public interface updateListener {
		 void onUpdateDialog(String inputText);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		customSharedPreference = getActivity().getSharedPreferences("mylogin_Prefs", Context.MODE_PRIVATE);
		String[] labels = getArguments().getStringArray("labels");
		// Reading the labels from the bundle gives the same values after the framework recreates
		// the dialog through the empty constructor.
		title = labels[0]; button1 = labels[1]; button2 = labels[2];
		// Resetting context to the current activity makes the listener casts target the live host,
		// even after recreation.
		context = getActivity();
		View view = inflater.inflate(R.layout.update_layout, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		title1 = (TextView) view.findViewById(R.id.appName);
		app = (TextView) view.findViewById(R.id.appName2);
		 app.setVisibility(View.GONE);
		title1.setText(title);
		btnYes = (Button) view.findViewById(R.id.btnYes);
		btnNo = (Button) view.findViewById(R.id.btnNo);
		closeBox = (ImageView) view.findViewById(R.id.imageView1);
		
		// An empty second label hides the No button, while a null one leaves it shown.
		if(button2 != null)
		 {
			 if(button2.length()  == 0)
			 {
				 btnNo.setVisibility(View.GONE);
			 }
		 }
		
		btnYes.setText(button1);
		btnNo.setText(button2);

		btnYes.setOnClickListener(btnListener);
		btnNo.setOnClickListener(btnListener);
		// The close icon reports "close" to the host and dismisses, without going through
		// btnListener.
		closeBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((Rateit.rateListener) context).onFinishRateDialog("close");
				dismiss();
			}
		});	
		return view;
	}

	/**
	 * Matches on the displayed text, so any label outside this list, for example "OK", is reported
	 * as "Later...".
	 */
	private OnClickListener btnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			if(((Button) v).getText().toString().equals("अभी अपडेट करें!"))
			{
				((updateListener) context).onUpdateDialog("अभी अपडेट करें!");
			}
			
			else if (((Button) v).getText().toString().equals("Update Now!")) {				
				((updateListener) context).onUpdateDialog("Update Now!");				
			}else if(((Button) v).getText().toString().equals("हाँ"))
			{
				((updateListener) context).onUpdateDialog("हाँ");		
			}else if(((Button) v).getText().toString().equals("yes"))
			{
				((updateListener) context).onUpdateDialog("yes");			}
			else if(((Button) v).getText().toString().equals("ना"))
			{
				((updateListener) context).onUpdateDialog("ना");		
			}else if(((Button) v).getText().toString().equals("no"))
			{
				((updateListener) context).onUpdateDialog("no");			}
			else if(((Button) v).getText().toString().equals("बाद में..."))
			{
				((updateListener) context).onUpdateDialog("बाद में...");		
			}
			else {
				((updateListener) context).onUpdateDialog("Later...");		
			}			
			dismiss();
		}
	};

	/**
	 * Dismisses without notifying the host.
	 */
	public void closeBox() {
		dismiss();
	}

}
