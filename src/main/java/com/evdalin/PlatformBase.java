package com.evdalin;

import android.app.Activity;

/**
 * Base of every channel adapter. The channel calls and lifecycle hooks do nothing unless an
 * adapter overrides them, as PlatformAndroid's fallback does for an unknown channel.
 */
public abstract class PlatformBase {

	public void ensureInit(String key1, String key2, String key3) {
	}

	public boolean accountLogin(String key1, String key2, String key3) {
		// Adapters that do not override this report false for every login.
		return false;
	}

	/**
	 * The default starts no payment, so no pay result comes back from it.
	 */
	public void pay(String orderId, int gold, String paramStr) {
	}

	public void userCenter() {
	}

	public void activityCreate(Activity activity) {
	}

	public void activityPause(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void activityResume(Activity activity) {
	}

	public void activityDestory(Activity activity) {
	}

	/**
	 * True when the channel runs its own exit; false lets the game show its exit dialog.
	 */
	public boolean activityExist() {
		return false;
	}

	public void platformExit() {
	}

	public void hideLoading() {
	}
}
