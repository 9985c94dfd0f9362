/*
 * Stand-in for the 91 channel SDK (com.nd.commplatform, a sign-in and billing service that is not
 * part of this build).
 */
package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;

public class NdCommplatform {
	private static final NdCommplatform instance = new NdCommplatform();

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	public void ndInit(Context context, NdAppInfo appInfo, OnInitCompleteListener listener) {
	}

	public void setOnSwitchAccountListener(NdMiscCallbackListener.OnSwitchAccountListener listener) {
	}

	public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground listener) {
	}

	public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
	}

	public String getLoginUin() {
		return null;
	}

	public String getSessionId() {
		return null;
	}

	public void ndUniPayForCoin(String orderId, int amount, String description, Activity activity) {
	}

	public void ndEnterAppCenter(int flag, Activity activity) {
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
	}
}
