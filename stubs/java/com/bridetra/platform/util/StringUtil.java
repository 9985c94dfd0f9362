/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.util;

public class StringUtil {
	/** Shortens a long third-party account name for display: its first 8 characters and "...". */
	public static String formatName(String name) {
		return name != null && name.length() > 10 ? name.substring(0, 8) + "..." : name;
	}
}
