/*
 * Carries one quiz question with its five options, the correct answer and the user's choice. It
 * can be flattened into a Parcel, so question lists can be passed between Android components in
 * Intents or Bundles. The Parcel constructor and writeToParcel must handle the same ten fields in
 * the same order. CREATOR is what the framework calls to rebuild instances from a Parcel.
 */
package com.weldazo.zalrira.josh.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One quiz question. answer holds the text of the correct option. your_answer stays null until
 * the user picks an option (null means not attempted); your_option is then "Ans1".."Ans5".
 */
public class ItemModel implements Parcelable {
	String question;
	String q_id;
	String option1;
	String option2;
	String option3;
	String option4;
	String option5;
	String answer;
	String your_answer;
	String your_option;

	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getQ_id() {
		return q_id;
	}
	public void setQ_id(String q_id) {
		this.q_id = q_id;
	}
	public String getOption1() {
		return option1;
	}
	public void setOption1(String option1) {
		this.option1 = option1;
	}
	public String getOption2() {
		return option2;
	}
	public void setOption2(String option2) {
		this.option2 = option2;
	}
	public String getOption3() {
		return option3;
	}
	public void setOption3(String option3) {
		this.option3 = option3;
	}
	public String getOption4() {
		return option4;
	}
	public void setOption4(String option4) {
		this.option4 = option4;
	}
	public String getOption5() {
		return option5;
	}
	public void setOption5(String option5) {
		this.option5 = option5;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getYour_answer() {
		return your_answer;
	}
	public void setYour_answer(String your_answer) {
		this.your_answer = your_answer;
	}
	public String getYour_option() {
		return your_option;
	}
	public void setYour_option(String your_option) {
		this.your_option = your_option;
	}

	/**
	 * Every field starts as null, so a question made this way counts as not attempted until
	 * setYour_answer is called.
	 */
	public ItemModel() {
	}

	/**
	 * Reads the fields in the order writeToParcel writes them. readString keeps a null as null.
	 */
	public ItemModel(Parcel in) {
		question = in.readString();
		q_id = in.readString();
		option1 = in.readString();
		option2 = in.readString();
		option3 = in.readString();
		option4 = in.readString();
		option5 = in.readString();
		answer = in.readString();
		your_answer = in.readString();
		your_option = in.readString();
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A new field must be written here and read at the same position in the Parcel
		// constructor. If the two orders differ, every later field is read into the wrong slot.
		dest.writeString(question);
		dest.writeString(q_id);
		dest.writeString(option1);
		dest.writeString(option2);
		dest.writeString(option3);
		dest.writeString(option4);
		dest.writeString(option5);
		dest.writeString(answer);
		dest.writeString(your_answer);
		dest.writeString(your_option);
	}

	/**
	 * Parcel only finds the creator through a public static field named CREATOR. createFromParcel
	 * rebuilds one object, and newArray sizes arrays.
	 */
	public static final Parcelable.Creator<ItemModel> CREATOR = new Parcelable.Creator<ItemModel>() {
		public ItemModel createFromParcel(Parcel in) {
			return new ItemModel(in);
		}

		public ItemModel[] newArray(int size) {
			return new ItemModel[size];
		}
	};
}
