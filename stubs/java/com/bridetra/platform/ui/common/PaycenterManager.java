/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui.common;

import android.app.Activity;

/** Keeps the pay center that is open. */
public class PaycenterManager {
	private static final PaycenterManager instance = new PaycenterManager();
	private Activity paycenter;

	public static PaycenterManager getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		paycenter = activity;
	}
}
