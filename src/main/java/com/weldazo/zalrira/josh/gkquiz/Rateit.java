/*
 * Dialog that asks the user to rate the app, with its three text lines in English when the saved
 * language is "english" and in Hindi otherwise. Both buttons share one listener that reports a
 * choice to the host activity through rateListener and then dismisses the dialog. The close image
 * dismisses it without reporting anything.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Rateit extends DialogFragment{
	 
	Button btnYes;
	TextView app,title1,rateApp;
	/**
	 * Static, so a title set through setDialogTitle is shared by every instance.
	 */
	static String DialogBoxTitle;
	SharedPreferences customSharedPreference; 
	ImageView closeBox;
	
	public void setDialogTitle(String title){
		Rateit.DialogBoxTitle  =  title;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		customSharedPreference=getActivity().getSharedPreferences("mylogin_Prefs", Activity.MODE_PRIVATE);
		View view = inflater.inflate(R.layout.dialog_layout,container);
		// Asks the dialog window for no title bar; window features must be requested before its
		// content is set.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		title1=(TextView)view.findViewById(R.id.appName);
		app=(TextView)view.findViewById(R.id.appName2);
		rateApp=(TextView)view.findViewById(R.id.rateApp);
		if(!customSharedPreference.getString("language", "english").equals("english")){
			title1.setText("अगर आपको GK Quiz");
			app.setText("App पसंद आई?");
			rateApp.setText("रेट करें 5 स्टार्स");
			
		}
		else{
			title1.setText("Love Gk Quiz");
			app.setText("App?");
			rateApp.setText("Rate it 5 Stars");
		}
		btnYes = (Button) view.findViewById(R.id.btnYes);
		btnNo=(Button)view.findViewById(R.id.btnNo);
		closeBox=(ImageView)view.findViewById(R.id.imageView1);
		btnYes.setOnClickListener(btnListener);
		btnNo.setOnClickListener(btnListener);
		 
		closeBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Rateit.this.dismiss();
				
			}
		});
		return view;
		
	}
	
	/**
	 * The host activity must implement rateListener, or the cast throws. A button whose text is
	 * exactly "Rate Now" reports "Rate Now", and a button with any other text reports "Remind Me
	 * later".
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {  
	     public void onClick(View v) {  
	         
	         rateListener activity = (rateListener) getActivity();  
	         if(((Button)v).getText().toString().equals("Rate Now") )
	   	       activity.onFinishRateDialog("Rate Now");	
	         else
	          activity.onFinishRateDialog("Remind Me later"); 
	         Rateit.this.dismiss();
	     }  
	 };  
	 
	public interface rateListener{
		void onFinishRateDialog(String inputText);
	}
	 public void closeBox(){
		 this.dismiss();
	 }

	Button btnNo;
}
