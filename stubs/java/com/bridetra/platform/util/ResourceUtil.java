/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.util;

import android.content.Context;

/** Looks the app's resources up by name. */
public class ResourceUtil {

	private static int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getStringId(Context context, String name) {
		return id(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return id(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return id(context, name, "id");
	}

	public static int getStyleId(Context context, String name) {
		return id(context, name, "style");
	}

	public static int getDrawableId(Context context, String name) {
		return id(context, name, "drawable");
	}
}
