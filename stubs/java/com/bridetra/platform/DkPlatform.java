/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.json.JsonBuilder;

/** The SDK's entry: init, its screens opened by intent, the account manager. */
public class DkPlatform {
	private static ControllerManager controllerMgr = new ControllerManager();
	private static DkPlatformSettings settings = new DkPlatformSettings();
	private static Activity sdkContext;
	private static IDKSDKCallBack loginCallBack;

	/** Answers state_code 0 once the app id is set, -1 without one. */
	public static void init(Activity activity, DkPlatformSettings dkSettings, IDKSDKCallBack callback) {
		sdkContext = activity;
		settings = dkSettings;
		callback.onResponse(JsonBuilder.getInstance().buildRequest(settings.getAppid() == null ? -1 : 0, null, null, null));
	}

	/** Opens the container with the intent's function; the flow it opens answers the callback. */
	public static void invokeActivity(Activity activity, Intent intent, IDKSDKCallBack callback) {
		if (intent.getIntExtra("function_code", 0) == 1001) {
			loginCallBack = callback;
		}
		controllerMgr.startContainer(activity, intent, callback);
	}

	/** Opens the account screen; its answers go to the last login's callback. */
	public static void dkAccountManager() {
		controllerMgr.getLoginController().openAccountCenter(sdkContext, loginCallBack);
	}

	public static ControllerManager getControllerMgr() {
		return controllerMgr;
	}

	public static Context getSDKContext() {
		return sdkContext;
	}

	public static String getAppid() {
		return settings.getAppid();
	}

	public static boolean isHorizontalScreen() {
		return settings.getOrient() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE;
	}
}
