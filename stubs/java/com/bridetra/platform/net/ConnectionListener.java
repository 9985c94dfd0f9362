/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.net;

import com.bridetra.platform.protocol.ResponseData;

/** HttpManager's answer to a request. */
public interface ConnectionListener {
	enum StateEvent {
		CONNECTING, DONE
	}

	void onStateChanged(StateEvent event, int requestCode);

	void onProgress(long current, long total, int requestCode);

	void onError(int requestCode, int errorCode, int id, String message);

	void onDataReceived(int requestCode, ResponseData data, int id);
}
