/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;

import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.storage.SdkConfig;

/**
 * The login client: sends each request to the sign-in server when the network is up (1001 when
 * it is not), saves each login on the device and answers on the main thread.
 */
public class HttpClient {
	private interface Request {
		SignInServer.Reply send();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SignInServer server = SignInServer.getInstance();

	private void answer(final LoginCallback callback, final int action, Request request, final String password,
			final int idType) {
		final SignInServer.Reply reply = NetworkChecker.isNetworkAvailable() ? request.send() : null;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (reply == null) {
					callback.onFailure(action, 1001, "network unavailable");
				} else if (reply.code != 0) {
					callback.onFailure(action, reply.code, "status " + reply.code);
				} else {
					if (reply.result instanceof LoginResult) {
						SdkConfig.getInstance().save((LoginResult) reply.result, password, idType, true);
					}
					callback.onSuccess(action, reply.result);
				}
			}
		});
	}

	public void login(LoginCallback callback, final String name, final String password, int clientType, String a,
			String b, String c, String d) {
		answer(callback, 1, new Request() {
			public SignInServer.Reply send() {
				return server.login(name, password);
			}
		}, password, 1);
	}

	public void quickLogin(LoginCallback callback, final String name, final String password) {
		answer(callback, 2, new Request() {
			public SignInServer.Reply send() {
				return server.quickLogin(name, password);
			}
		}, password, 1);
	}

	/** The other-account login. */
	public void requestLogin(LoginCallback callback, final String name, final String password) {
		answer(callback, 3, new Request() {
			public SignInServer.Reply send() {
				return server.login(name, password);
			}
		}, password, 2);
	}

	public void register(LoginCallback callback, final String name, final String password) {
		answer(callback, 4, new Request() {
			public SignInServer.Reply send() {
				return server.register(name, password);
			}
		}, password, 1);
	}

	public void loginWithAccountInfo(String uid, String session, final String userName, String bdusn, String bdss,
			final String idType, LoginCallback callback) {
		answer(callback, 5, new Request() {
			public SignInServer.Reply send() {
				return server.trustedLogin(userName, Integer.parseInt(idType));
			}
		}, null, Integer.parseInt(idType));
	}

	public void checkSmsRegister(final String sms, LoginCallback callback) {
		answer(callback, 6, new Request() {
			public SignInServer.Reply send() {
				return server.checkSmsRegister(sms);
			}
		}, null, 1);
	}

	public void findPassword(LoginCallback callback, final String name) {
		answer(callback, 7, new Request() {
			public SignInServer.Reply send() {
				return server.findPassword(name);
			}
		}, null, 0);
	}

	public void bindPhone(final String name, final String code, final String token, LoginCallback callback) {
		answer(callback, 8, new Request() {
			public SignInServer.Reply send() {
				return server.bindPhone(name, code, token);
			}
		}, null, 0);
	}

	/** A login vouched for by another sign-in's token (loginType 3: Weibo). */
	public void loginWithToken(final String uid, String token, final int loginType, LoginCallback callback) {
		answer(callback, 9, new Request() {
			public SignInServer.Reply send() {
				return server.trustedLogin(uid, loginType);
			}
		}, null, loginType);
	}

	/** Drops the answers not yet given. */
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	public void saveLoginResult(LoginResult result) {
		SdkConfig.getInstance().save(result, null, 0, false);
	}
}
