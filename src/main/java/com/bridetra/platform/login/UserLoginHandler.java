/*
 * Logs in with a user name and password through the login client, optionally behind a progress
 * dialog, and maps the reply to a LoginStateListener code. Success gives 1021 with uid, user name,
 * token and user info. Any failure gives a failure code with null fields.
 */
package com.bridetra.platform.login;

import android.content.Context;

import com.bridetra.platform.dialog.ProgressDialog;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.net.LoginCallback;
import com.bridetra.platform.net.LoginClientProvider;
import com.bridetra.platform.util.PreferenceUtil;

public class UserLoginHandler {
	private ProgressDialog progressDialog;

	public void login(final Context context, String username, String password,
			final LoginStateListener listener,
			final boolean showProgress) {
		// A new dialog is built on every call, but it is shown, and later dismissed, only when
		// showProgress is true.
		progressDialog = new ProgressDialog(context);
		if (showProgress) {
			progressDialog.show("正在登录...");
		}
		LoginClientProvider.getInstance().login(new LoginCallback() {
			@Override
			public void onSuccess(int responseId, Object result) {
				if (showProgress) {
					progressDialog.dismiss();
				}
				LoginResult loginResult = (LoginResult) result;
				String userName = loginResult.getUserName();
				String token = loginResult.getToken();
				String uid = loginResult.getUid();

				listener.onLoginState(
						1021, uid,
						userName, token, loginResult.getUserInfo());
			}

			@Override
			public void onFailure(int responseId, int responseCode,
					String errorDescription) {
				if (showProgress) {
					progressDialog.dismiss();
				}
				// Every failure turns off the remembered login state before the listener is told.
				PreferenceUtil.getInstance(context).putBoolean(
						"dk_remember_login_state", false);
				switch (responseCode) {
				// For example, 1011 and 1003 both give 1101, while 504 gives 1103 and codes not
				// listed give 1105.
				case 1003:
				case 1011:
					
					listener.onLoginState(1101, null, null, null, null);
					break;
				case 504:
					listener.onLoginState(
							1103,
							null, null, null, null);
					break;
				case 1001:
					listener.onLoginState(
							1102,
							null, null, null, null);
					break;
				case 1000:
					listener.onLoginState(
							1104,
							null, null, null, null);
					break;
				default:
					listener.onLoginState(
							1105,
							null, null, null, null);
					break;
				}
			}
		}, username, password, 1, "", "", "", "");
	}
}
