/*
 * Stand-in for the AnZhi channel SDK (com.anzhi.usercenter.sdk, a sign-in and billing service that
 * is not part of this build).
 */
package com.anzhi.usercenter.sdk;

import android.app.Activity;

import com.anzhi.usercenter.sdk.item.CPInfo;
import com.anzhi.usercenter.sdk.item.UserInfo;

public class AnzhiUserCenter {
	private static final AnzhiUserCenter instance = new AnzhiUserCenter();
	private final UserInfo userInfo = new UserInfo();

	public static AnzhiUserCenter getInstance() {
		return instance;
	}

	public void setCPInfo(CPInfo info) {
	}

	public void setCallback(AnzhiCallback callback) {
	}

	public void login(Activity activity) {
	}

	public void pay(Activity activity, int type, float amount, String name, String description) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void viewUserInfo(Activity activity) {
	}
}
