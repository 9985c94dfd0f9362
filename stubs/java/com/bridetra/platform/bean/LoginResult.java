/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.bean;

import com.bridetra.platform.protocol.AccountItem;

import java.util.ArrayList;

/** The sign-in server's answer to a login, and the saved facts of an account. */
public class LoginResult {
	private String userName;
	private String uid;
	private String token;
	private String selectKey;
	private String digest;
	private String phone;
	private String password;
	private ArrayList<AccountItem> userInfo = new ArrayList<AccountItem>();

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSelectKey() {
		return selectKey;
	}

	public void setSelectKey(String selectKey) {
		this.selectKey = selectKey;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/** The password the server gave an account it made (SMS registration). */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** The account panel's menu items. */
	public ArrayList<AccountItem> getUserInfo() {
		return userInfo;
	}
}
