/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android;

/** A page of the sign-in dialog that failed to load. */
public class WeiboDialogError extends Exception {
	public final int code;
	public final String url;

	public WeiboDialogError(String message, int code, String url) {
		super(message);
		this.code = code;
		this.url = url;
	}
}
