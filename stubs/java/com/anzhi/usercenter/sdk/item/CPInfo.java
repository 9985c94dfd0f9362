/*
 * Stand-in for the AnZhi channel SDK (com.anzhi.usercenter.sdk, a sign-in and billing service that
 * is not part of this build).
 */
package com.anzhi.usercenter.sdk.item;

public class CPInfo {
	private String appKey;
	private String secret;
	private String channel;
	private String gameName;

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}
}
