/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android;

public class Weibo {
	/** Where the sign-in page sends the browser back with the token or the error. */
	public static final String REDIRECT_URL = "https://sdk.dk.local/weibo/redirect";
}
