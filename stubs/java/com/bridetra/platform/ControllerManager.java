/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform;

import android.content.Context;
import android.content.Intent;

import com.bridetra.platform.event.EventType;
import com.bridetra.platform.event.ViewType;
import com.bridetra.platform.login.LoginController;
import com.bridetra.platform.storage.SdkConfig;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.ViewManager;

/**
 * Joins the login controller, the container activity and its screens: events go to the
 * controller, then to the screen on top. The container closes once the SDK answers the game.
 */
public class ControllerManager {
	private IDKSDKCallBack loginCallback;
	private final LoginController loginController = new LoginController() {
		@Override
		public void login(Context context, IDKSDKCallBack callback, String username, String password, boolean autoLogin) {
			loginCallback = callback;
			super.login(context, callback, username, password, autoLogin);
		}
	};
	private DKContainerActivity activity;
	private IDKSDKCallBack callback;

	public LoginController getLoginController() {
		return loginController;
	}

	public DKContainerActivity getActivity() {
		return activity;
	}

	public void setActivity(DKContainerActivity activity) {
		this.activity = activity;
	}

	public ViewManager getViewManager() {
		return activity.getViewManager();
	}

	public SdkConfig getAccountManager() {
		return SdkConfig.getInstance();
	}

	public Context getContext() {
		return DkPlatform.getSDKContext();
	}

	public IDKSDKCallBack getCallback() {
		return callback;
	}

	/** With no SDK screen open, the container opens for a login that answers the last login call's callback. */
	public void showView(ViewType type, Object data) {
		if (activity == null || activity.isFinishing()) {
			startContainer(getContext(), new Intent(getContext(), DKContainerActivity.class).putExtra("function_code", 1001), loginCallback);
		} else {
			activity.switchView(type, data);
		}
	}

	public void sendEvent(EventType type, Object data, int via) {
		loginController.onEvent(activity == null ? null : getViewManager().current(), type, data, via);
		if (activity != null) {
			getViewManager().onEvent(type, data);
		}
	}

	public void startContainer(Context context, Intent intent, final IDKSDKCallBack gameCallback) {
		callback = new IDKSDKCallBack() {
			@Override
			public void onResponse(String response) {
				if (activity != null) {
					activity.finish();
				}
				gameCallback.onResponse(response);
			}
		};
		context.startActivity(intent);
	}
}
