/*
 * Stand-in for the WdCommplatform channel SDK (com.weedong.mobile, a sign-in and billing service
 * that is not part of this build).
 */
package com.weedong.mobile.base;

import android.content.Context;

public class WdAppInfo {
	private Context ctx;
	private String appId;
	private String appKey;

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
