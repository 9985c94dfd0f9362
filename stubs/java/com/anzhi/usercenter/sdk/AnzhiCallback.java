/*
 * Stand-in for the AnZhi channel SDK (com.anzhi.usercenter.sdk, a sign-in and billing service that
 * is not part of this build).
 */
package com.anzhi.usercenter.sdk;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {
	void onCallback(CPInfo info, String result);
}
