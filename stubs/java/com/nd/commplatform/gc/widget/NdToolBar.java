/*
 * Stand-in for the 91 channel SDK (com.nd.commplatform, a sign-in and billing service that is not
 * part of this build).
 */
package com.nd.commplatform.gc.widget;

import android.app.Activity;

public class NdToolBar {
	public static NdToolBar create(Activity activity, int place) {
		return new NdToolBar();
	}

	public void show() {
	}

	public void recycle() {
	}
}
