/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtil {
	/** Dials the number with the phone app. */
	public static void callPhone(Context context, String number) {
		context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
	}
}
