/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.data;

/** What a login screen sends: type 0 quick login, 1 password login; clientId 0 for this SDK's accounts. */
public class LoginParams {
	private final String userName;
	private final String password;
	private final int loginType;
	private final int clientId;

	public LoginParams(String userName, String password, int loginType, int clientId) {
		this.userName = userName;
		this.password = password;
		this.loginType = loginType;
		this.clientId = clientId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public int getLoginType() {
		return loginType;
	}

	public int getClientId() {
		return clientId;
	}
}
