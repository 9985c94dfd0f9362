/*
 * Stand-in for the 91 channel SDK (com.nd.commplatform, a sign-in and billing service that is not
 * part of this build).
 */
package com.nd.commplatform;

public class NdMiscCallbackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int result);
	}

	public interface OnSwitchAccountListener {
		void onSwitchAccount(int flag);
	}

	public interface OnPlatformBackground {
		void onPlatformBackground();
	}
}
