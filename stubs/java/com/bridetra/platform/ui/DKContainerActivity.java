/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.bridetra.platform.ControllerManager;
import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.event.ViewType;

/** Hosts the SDK's screens for the function its intent names (1001 login, 3001, 4001, 5001). */
public class DKContainerActivity extends Activity {
	private final ViewManager viewManager = new ViewManager(this);
	private int function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ControllerManager manager = DkPlatform.getControllerMgr();
		manager.setActivity(this);
		function = getIntent().getIntExtra("function_code", 0);
		manager.getLoginController().reportClientActive();
		manager.getLoginController().startFlow(function, manager.getCallback());
	}

	public ViewManager getViewManager() {
		return viewManager;
	}

	public void switchView(ViewType type, Object data) {
		viewManager.show(type, data);
	}

	public void clearViewStack() {
		viewManager.clear();
	}

	/** Back walks the screens; leaving the login tells the game the login was left (1106). */
	@Override
	public void onBackPressed() {
		if (!viewManager.back()) {
			if (function == 1001) {
				DkPlatform.getControllerMgr().getLoginController().openCustomerService();
			} else {
				finish();
			}
		}
	}
}
