/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform;

public interface IDKSDKCallBack {
	void onResponse(String response);
}
