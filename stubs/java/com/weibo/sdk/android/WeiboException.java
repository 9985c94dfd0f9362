/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android;

/** An error the sign-in page redirected with. */
public class WeiboException extends Exception {
	public final int code;

	public WeiboException(String message, int code) {
		super(message);
		this.code = code;
	}
}
