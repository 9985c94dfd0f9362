/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.bridetra.platform.ui.menu.MenuItem;
import com.bridetra.platform.ui.state.UiStateManager;
import com.bridetra.platform.view.common.SuspensionMenu;

/** The floating menu over the game; this stand-in lists its entries and their icons in the log. */
public class SuspensionService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (UiStateManager.getInstance().isSuspensionEnabled()) {
			for (MenuItem item : SuspensionMenu.menuItems) {
				Log.i("SuspensionMenu", item.getIndex() + " " + item.getName() + " icon " + item.getIconRes());
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
