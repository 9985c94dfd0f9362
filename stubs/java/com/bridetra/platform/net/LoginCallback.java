/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.net;

/** The login client's answer: the result, or the server's status code. */
public interface LoginCallback {
	void onSuccess(int action, Object result);

	void onFailure(int action, int statuscode, String errorMsg);
}
