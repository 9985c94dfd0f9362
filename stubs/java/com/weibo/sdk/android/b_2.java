/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android;

public class b_2 {
	/** Where the sign-in page sends the browser back with the token or the error. */
	public static final String c = "https://sdk.dk.local/weibo/redirect";
}
