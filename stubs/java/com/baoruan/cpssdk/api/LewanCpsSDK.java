/*
 * Stand-in for the LewanCps billing SDK (com.baoruan.cpssdk, a billing service that is not part of
 * this build).
 */
package com.baoruan.cpssdk.api;

import android.app.Activity;

import com.baoruan.cpssdk.utils.ChargeCallbackListener;

public class LewanCpsSDK {
	private static final LewanCpsSDK instance = new LewanCpsSDK();

	public static LewanCpsSDK getInstance() {
		return instance;
	}

	public void initial(Activity activity, String appId, String appKey, String channel) {
	}

	public void charge(String appId, String orderInfo, ChargeCallbackListener listener) {
	}
}
