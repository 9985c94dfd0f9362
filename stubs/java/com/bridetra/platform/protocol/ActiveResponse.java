/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.protocol;

import org.json.JSONObject;

/** The client-active answer: where and in which form to send the registration SMS. */
public class ActiveResponse extends ResponseData {

	public ActiveResponse(JSONObject body) {
		super(body);
	}

	public String getCmcc() {
		return body.optString("cmcc");
	}

	public String getCucc() {
		return body.optString("cucc");
	}

	public String getCtcc() {
		return body.optString("ctcc");
	}

	public String getAll() {
		return body.optString("all");
	}

	public String getStrategy() {
		return body.optString("strategy");
	}

	public String getFormat() {
		return body.optString("format");
	}
}
