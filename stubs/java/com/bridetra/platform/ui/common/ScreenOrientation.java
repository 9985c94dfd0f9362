/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui.common;

import com.bridetra.platform.DkPlatform;

/** The screen orientation the game set in the SDK's settings. */
public class ScreenOrientation {
	private static final ScreenOrientation instance = new ScreenOrientation();

	public static ScreenOrientation getInstance() {
		return instance;
	}

	public boolean isLandscape() {
		return DkPlatform.isHorizontalScreen();
	}
}
