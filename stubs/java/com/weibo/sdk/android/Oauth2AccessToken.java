/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build). Its web page is elsewhere: the sign-in dialog reads the token from the page's
 * redirect, and these classes keep it, parse it and carry its errors.
 */
package com.weibo.sdk.android;

/** An access token and when it runs out. */
public class Oauth2AccessToken {
	public final String token;
	public final long expiresTime;

	/** expiresIn: seconds from now. */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		long time = 0;
		try {
			time = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
		}
		expiresTime = time;
	}

	/** Valid: a token that has not run out. */
	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}
}
