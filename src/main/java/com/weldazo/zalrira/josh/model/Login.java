/*
 * Holds a sign-in result through setters only: on success the user's id, name, mobile and email,
 * on failure an error value and message, plus a success message.
 */
package com.weldazo.zalrira.josh.model;

/**
 * The result of the last sign-in parse (LoginParser.loginModel).
 */
public class Login {
	String userID;
	String error;
	String userName;
	String errorMsg;
	String mobile;
	String mEmail;
	String successMsg;

	public void setUserID(String userID) {
		this.userID = userID;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	public void setSuccessMsg(String successMsg) {
		this.successMsg = successMsg;
	}
}
