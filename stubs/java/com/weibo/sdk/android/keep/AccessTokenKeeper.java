/*
 * Stand-in for the Weibo sign-in SDK (com.weibo.sdk.android, a sign-in service that is not part of
 * this build).
 */
package com.weibo.sdk.android.keep;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/** Keeps the signed-in token and uid on the device. */
public class AccessTokenKeeper {
	private static SharedPreferences.Editor edit(Context context) {
		return context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit();
	}

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		edit(context).putString("token", token.token).putLong("expires_time", token.expiresTime).commit();
	}

	public static void keepUid(Context context, String uid) {
		edit(context).putString("uid", uid).commit();
	}
}
