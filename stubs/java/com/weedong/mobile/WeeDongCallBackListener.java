/*
 * Stand-in for the WdCommplatform channel SDK (com.weedong.mobile, a sign-in and billing service
 * that is not part of this build).
 */
package com.weedong.mobile;

public class WeeDongCallBackListener {
	public interface OnLoginProcessListener {
		void finishLoginProcess(int resultCode);
	}

	public interface OnPayProcessListener {
		void finishPayProcess(int resultCode);
	}

	public interface OnCallbackListener {
		void callback(int resultCode);
	}
}
