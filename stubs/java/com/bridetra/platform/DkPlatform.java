/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Intent;

public class DkPlatform {

	public static void init(Activity activity, DkPlatformSettings settings, IDKSDKCallBack callback) {
	}

	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callback) {
	}

	public static void dkAccountManager() {
	}
}
