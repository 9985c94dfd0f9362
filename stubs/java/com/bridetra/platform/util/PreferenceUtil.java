/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's settings on this device. */
public class PreferenceUtil {
	private final SharedPreferences prefs;

	private PreferenceUtil(Context context) {
		prefs = context.getSharedPreferences("dk_sdk", Context.MODE_PRIVATE);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
