/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.response;

/** The sign-in server's answer to a password search: type 1 with a hint, type 2 with a phone. */
public class FindPasswordResult {
	private final int type;
	private final String hint;

	public FindPasswordResult(int type, String hint) {
		this.type = type;
		this.hint = hint;
	}

	public int getType() {
		return type;
	}

	public String getHint() {
		return hint;
	}
}
