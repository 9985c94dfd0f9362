/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.protocol;

import org.json.JSONObject;

/** A server answer read through HttpManager: its JSON body. */
public class ResponseData {
	protected final JSONObject body;

	public ResponseData(JSONObject body) {
		this.body = body;
	}

	@Override
	public String toString() {
		return body.toString();
	}
}
