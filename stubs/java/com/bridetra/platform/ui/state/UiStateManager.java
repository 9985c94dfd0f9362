/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui.state;

public class UiStateManager {
	private static final UiStateManager instance = new UiStateManager();
	private boolean suspensionEnabled;

	public static UiStateManager getInstance() {
		return instance;
	}

	public boolean isSuspensionEnabled() {
		return suspensionEnabled;
	}

	public void setSuspensionEnabled(boolean enabled) {
		suspensionEnabled = enabled;
	}
}
