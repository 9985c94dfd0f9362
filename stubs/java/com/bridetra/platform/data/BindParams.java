/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.data;

/** What the bind-phone screen sends. */
public class BindParams {
	private final String userName;
	private final String verifyCode;
	private final String token;
	private final String phone;
	private final String phoneMd5;

	public BindParams(String userName, String verifyCode, String token, String phone, String phoneMd5) {
		this.userName = userName;
		this.verifyCode = verifyCode;
		this.token = token;
		this.phone = phone;
		this.phoneMd5 = phoneMd5;
	}

	public String getUserName() {
		return userName;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getToken() {
		return token;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneMd5() {
		return phoneMd5;
	}
}
