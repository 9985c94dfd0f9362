/*
 * Stand-in for the WdCommplatform channel SDK (com.weedong.mobile, a sign-in and billing service
 * that is not part of this build).
 */
package com.weedong.mobile;

import android.app.Activity;

import com.weedong.mobile.base.WdAppInfo;

public class WdCommplatform {
	private static final WdCommplatform instance = new WdCommplatform();

	public static WdCommplatform getInstance() {
		return instance;
	}

	public void wdInital(WdAppInfo appInfo) {
	}

	public void wdAppVersionUpdate(Activity activity, WeeDongCallBackListener.OnCallbackListener listener) {
	}

	public void wdLogin(Activity activity, WeeDongCallBackListener.OnLoginProcessListener listener) {
	}

	public String wdGetAccount(Activity activity) {
		return null;
	}

	public String wdGetSessionId(Activity activity) {
		return null;
	}

	public void wdPayForCoin(String serial, int amount, String description, String serverId, Activity activity,
			WeeDongCallBackListener.OnPayProcessListener listener) {
	}

	public void wdLogout(Activity activity, WeeDongCallBackListener.OnCallbackListener listener) {
	}
}
