/*
 * Stand-in for the 91 channel SDK (com.nd.commplatform, a sign-in and billing service that is not
 * part of this build).
 */
package com.nd.commplatform;

import android.app.Activity;

public class NdPageCallbackListener {
	public abstract static class OnExitCompleteListener {
		protected final Activity activity;

		public OnExitCompleteListener(Activity activity) {
			this.activity = activity;
		}

		public abstract void onComplete();
	}

	public abstract static class OnPauseCompleteListener {
		protected final Activity activity;

		public OnPauseCompleteListener(Activity activity) {
			this.activity = activity;
		}

		public abstract void onComplete();
	}
}
