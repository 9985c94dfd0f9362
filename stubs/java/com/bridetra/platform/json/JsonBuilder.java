/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.json;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the JSON the SDK answers the game with, and the base parameters of its requests. */
public class JsonBuilder {
	private static final JsonBuilder instance = new JsonBuilder();

	public static JsonBuilder getInstance() {
		return instance;
	}

	public String buildRequest(int stateCode, String userName, String userId, String sessionId) {
		try {
			return new JSONObject().put("state_code", stateCode).put("user_name", userName).put("user_id", userId)
					.put("user_sessionid", sessionId).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getBaseParams() {
		try {
			return new JSONObject().put("appid", DkPlatform.getAppid())
					.put("channel", DeviceUtil.getMetaData("DUOKUSDK_CHANNEL")).put("operator", DeviceUtil.getOperator())
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
