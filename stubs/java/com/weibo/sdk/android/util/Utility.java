/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android.util;

import android.net.Uri;
import android.os.Bundle;

/** Reads a URL's query and fragment parameters. */
public class Utility {
	public static Bundle parseUrl(String url) {
		Bundle values = new Bundle();
		Uri uri = Uri.parse(url);
		for (String part : new String[] { uri.getEncodedQuery(), uri.getEncodedFragment() }) {
			if (part == null) continue;
			for (String pair : part.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) values.putString(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
			}
		}
		return values;
	}
}
