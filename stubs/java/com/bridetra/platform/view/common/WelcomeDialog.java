/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.view.common;

import android.content.Context;
import android.widget.Toast;

/** The greeting after a login, shown as a toast. */
public class WelcomeDialog {
	public static void show(Context context, String name, String info) {
		Toast.makeText(context, name + info, Toast.LENGTH_LONG).show();
	}
}
