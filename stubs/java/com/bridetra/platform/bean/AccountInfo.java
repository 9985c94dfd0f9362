/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.bean;

/** The account that the account-center app on the device has signed in. */
public class AccountInfo {
	private final String uid;
	private final String session;
	private final String userName;
	private final String bdusn;
	private final String bdss;
	private final String idType;

	public AccountInfo(String uid, String session, String userName, String bdusn, String bdss, String idType) {
		this.uid = uid;
		this.session = session;
		this.userName = userName;
		this.bdusn = bdusn;
		this.bdss = bdss;
		this.idType = idType;
	}

	public String getUid() {
		return uid;
	}

	public String getSession() {
		return session;
	}

	public String getUserName() {
		return userName;
	}

	public String getBdusn() {
		return bdusn;
	}

	public String getBdss() {
		return bdss;
	}

	public String getIdType() {
		return idType;
	}
}
