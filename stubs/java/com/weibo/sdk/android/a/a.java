/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.a_2;

/** Keeps the signed-in token and uid on the device. */
public class a {
	private static SharedPreferences.Editor edit(Context context) {
		return context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit();
	}

	public static void a(Context context, a_2 token) {
		edit(context).putString("token", token.token).putLong("expires_time", token.expiresTime).commit();
	}

	public static void a(Context context, String uid) {
		edit(context).putString("uid", uid).commit();
	}
}
