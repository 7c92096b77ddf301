/*
 * Describes one challenge or just-for-fun quiz, and orders these quizzes so that unplayed ones
 * come first when a list is sorted.
 */
package com.weldazo.zalrira.josh.model;

/**
 * One challenge or just-for-fun quiz. isplayed is "yes" or "no"; result is the score percent,
 * "na" until played.
 */
public class ItemModelOther implements Comparable<ItemModelOther> {
	String quiz_name;
	String quiz_id;
	String language;
	String isplayed;
	String result;

	public String getQuiz_name() {
		return quiz_name;
	}
	public void setQuiz_name(String quiz_name) {
		this.quiz_name = quiz_name;
	}
	public String getQuiz_id() {
		return quiz_id;
	}
	public void setQuiz_id(String quiz_id) {
		this.quiz_id = quiz_id;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setIsplayed(String isplayed) {
		this.isplayed = isplayed;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Unplayed quizzes before played ones. Collections.sort is stable, so quizzes in the same
	 * state keep the order of the feed.
	 */
	@Override
	public int compareTo(ItemModelOther another) {
		// Maps each side to 1 if played and 0 otherwise, then subtracts. An unplayed quiz against
		// a played one gives 0 - 1 = -1, so the unplayed quiz sorts first. Any isplayed other than
		// "yes", including null, counts as unplayed.
		return ("yes".equals(isplayed) ? 1 : 0) - ("yes".equals(another.isplayed) ? 1 : 0);
	}
}
