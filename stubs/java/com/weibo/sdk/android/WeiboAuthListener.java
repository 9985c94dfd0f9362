/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android;

/** Told of the sign-in dialog's errors. */
public interface WeiboAuthListener {
	void onError(WeiboDialogError error);
}
