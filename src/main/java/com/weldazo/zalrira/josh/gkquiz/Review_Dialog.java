/*
 * Lets the user report a problem with one quiz question by email. The question data lives both in
 * fields and in the fragment arguments, and onCreateView reloads it from the arguments.
 * onCreateView also reads the user name and id from the "mylogin_Prefs" preferences and fills the
 * issue spinner in the stored language. On submit, the listener builds a send intent from the
 * chosen issue, the typed feedback and, when question and answer text exist, every question field,
 * then offers a chooser and dismisses. onCreateView must have run before a click, because the
 * listener reads the spinner and text views it assigns.
 */
package com.weldazo.zalrira.josh.gkquiz;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;


import java.util.ArrayList;
import java.util.List;

public class Review_Dialog extends DialogFragment {

	EditText text;
	/**
	 * Filled in onCreateView with "" as the default, so a user with no stored login gets empty
	 * name and id lines in the mail.
	 */
	String user_id, user_name;
	ImageView closeBox;
	Button reviewSubmit;
	SharedPreferences customSharedPreference;
	 /**
	  * Filled both by the constructor and from the arguments in onCreateView, so they are still
	  * set after the framework rebuilds the dialog through the no-argument constructor.
	  */
	 String question, id, option1, option2, option3, option4,
			option5, correctanswer, useroptedanswer;
	 
	private Spinner spinner;
	/**
	 * Static, so every Review_Dialog instance shares one value.
	 */
	static String DialogBoxTitle;  
	/** For the framework, which recreates the dialog with the arguments the constructor below set. */
	public Review_Dialog() {
	}

	/**
	 * The question data is stored here and in the arguments, from which onCreateView reads it
	 * back. It is read when the submit button is pressed. question and correctanswer must not be
	 * null, because the listener calls length() on both.
	 */
	public Review_Dialog(String question, String id, String option1,
			String option2, String option3, String option4, String option5,
			String correctanswer, String useroptedanswer) {

		this.question = question;
		this.id = id;
		this.option1 = option1;
		this.option2 = option2;
		this.option3 = option3;
		this.option4 = option4;
		this.option5 = option5;
		this.correctanswer = correctanswer;
		this.useroptedanswer = useroptedanswer;
		Bundle args = new Bundle();
		args.putStringArray("question", new String[] { question, id, option1, option2, option3, option4, option5, correctanswer, useroptedanswer });
		setArguments(args);

	}

	

public void setDialogTitle(String title){
        DialogBoxTitle = title;
    }

    public interface reviewListener {
        void onFinishReviewDialog(String choice);
    }

    private OnClickListener btnListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // The selected item is the displayed label, English or the escaped text, and it
            // becomes the first line of the mail body.
            String subject = (String) spinner.getSelectedItem();

            String[] TO = { "feedback@quizapp.example" };
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.setType("text/html");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    "GK Quiz ver 3.7: Issue Reported by user.");

            String detail = null;
            // Both strings must be non-empty for the full report. With an empty question, as a
            // general-feedback caller might pass, the body holds only the issue and the feedback
            // lines.
            if (question.length() != 0
                    && correctanswer.length() != 0)
                detail = subject
                        + "\n"
                        + "Feedback: "
                        + text.getText().toString()
                        + "\n\n"
                        + "Question: "
                        + question
                        + "\n\n"
                        + "Quiz id: "
                        + id
                        + "\n\n"
                        + "Option 1:"
                        + option1
                        + "\n\n"
                        + "Option 2:"
                        + option2
                        + "\n\n"
                        + "Option 3:"
                        + option3
                        + "\n\n"
                        + "Option 4:"
                        + option4
                        + "\n\n"
                        + "Option 5:"
                        + option5
                        + "\n\n"
                        + "Your Ans:"
                        + useroptedanswer
                        + "\n\n"
                        + "Correct Ans:"
                        + correctanswer
                        + "\n\n"
                        + "User Name: "
                        + user_name
                        + "\n\n"
                        + "User ID:"
                        + user_id;

            else
                detail = subject
                        + "\n"
                        + "Feedback: "
                        + text.getText().toString();

            emailIntent.putExtra(Intent.EXTRA_TEXT, detail);

            // If no app can take the chooser intent, the exception is swallowed and the dialog
            // still closes.
            try {
                startActivity(Intent.createChooser(emailIntent,
                        "Send mail..."));
            } catch (ActivityNotFoundException ex) {

            }
            dismiss();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        customSharedPreference = getActivity().getSharedPreferences(
				"mylogin_Prefs", Context.MODE_PRIVATE);
		user_name = customSharedPreference.getString("user name", "");
		user_id = customSharedPreference.getString("user id", "");
		// The index order must match the array built in the constructor: 0 question, 1 id, 2 to 6
		// the options, 7 the correct answer, 8 the user's answer. Changing one place means
		// changing the other.
		String[] q = getArguments().getStringArray("question");
		question = q[0]; id = q[1]; option1 = q[2]; option2 = q[3]; option3 = q[4];
		option4 = q[5]; option5 = q[6]; correctanswer = q[7]; useroptedanswer = q[8];

        View view = inflater.inflate(R.layout.review, container);

        // Window features must be requested before the window gets its content, so this runs here,
        // before the dialog builds its view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        reviewSubmit = (Button) view.findViewById(R.id.reviewSubmit);
        text = (EditText) view.findViewById(R.id.feedback);
       
     

        spinner = (Spinner) view.findViewById(R.id.spinner1);
        // Only an exact "english" gives the English labels, and a missing key defaults to it. Any
        // other stored value, such as "hindi", takes the escaped-string list.
        if (customSharedPreference.getString("language", "english").equals("english")) {
        	 List<String> list = new ArrayList<String>();
 	        list.add("Wrong question");
 	        list.add("Invalid Correct answer");
 	       list.add("Insufficient information");
 	       list.add("Others ");  

 	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
 					getActivity(),
 					android.R.layout.simple_spinner_item, list); 
 	          
 	        dataAdapter
 					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 	         
 	        spinner.setAdapter(dataAdapter);
		} else {
        
	        List<String> list = new ArrayList<String>();
	        list.add("\u0917\u0932\u0924 \u0938\u0935\u093e\u0932");
	        list.add("\u0905\u0935\u0948\u0927 \u0938\u0939\u0940 \u091c\u0935\u093e\u092c");
	       list.add("\u0905\u092a\u0930\u094d\u092f\u093e\u092a\u094d\u0924 \u091c\u093e\u0928\u0915\u093e\u0930\u0940");
	       list.add("\u0905\u0928\u094d\u092f");  

	        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					getActivity(),
					android.R.layout.simple_spinner_item, list);
	          
	        dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	         
	        spinner.setAdapter(dataAdapter);
		}
  
        // Attached last, once the spinner has its adapter, so a click can always read a selected
        // item.
        reviewSubmit.setOnClickListener(btnListener);
        return view;
    }


	
    public void closeBox() {
        dismiss();
    }
}
