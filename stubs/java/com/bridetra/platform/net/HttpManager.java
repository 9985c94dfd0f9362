/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.protocol.ResponseData;

/** Sends the SDK's other requests to the server behind it and answers on the main thread. */
public class HttpManager {
	private static final HttpManager instance = new HttpManager();

	public static HttpManager getInstance() {
		return instance;
	}

	public void request(final String url, final int requestCode, final String param, final ConnectionListener listener) {
		final boolean online = NetworkChecker.isNetworkAvailable();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ResponseData data = online
						? SignInServer.getInstance().serve(url.substring(url.lastIndexOf('/') + 1), param) : null;
				if (!online) {
					listener.onError(requestCode, 1001, 0, "network unavailable");
				} else if (data == null) {
					listener.onError(requestCode, 404, 0, url);
				} else {
					listener.onDataReceived(requestCode, data, 0);
				}
			}
		});
	}
}
