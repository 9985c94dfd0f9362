/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.view.common;

import com.bridetra.platform.ui.menu.MenuItem;

import java.util.ArrayList;
import java.util.List;

/** The floating menu's entries, which the floating-menu service shows. */
public class SuspensionMenu {
	public static List<MenuItem> menuItems = new ArrayList<MenuItem>();
}
