/*
 * Sends a user name and password login through the shared login client and reports the outcome to
 * a ResultListener as a status code plus account fields. On success it reports 1021 with the user
 * name, the token and the user info, plus a uid read from the account manager rather than from the
 * reply. A 1004 failure is passed on as 1004, and every other failure reports 1022 with null
 * fields after a toast. login() should run before doLogin(), because login() sets the listener
 * that doLogin() captures.
 */
package com.bridetra.platform.login;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.LoginParams;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.net.LoginCallback;
import com.bridetra.platform.net.LoginClientProvider;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;

public class LoginRequester {
	private HttpClient netManager;
	private ResultListener callback;

	public void login(LoginParams loginParams, ResultListener listener,
			final int requestedType) {
		netManager = LoginClientProvider.getInstance();
		this.callback = listener;

		String username = loginParams.getUserName();
		String password = loginParams.getPassword();
		int clientId = loginParams.getClientId();
		// Only a client id of 0 leads to a request.
		if (clientId == 0) {
			doLogin(username, password, requestedType);
		}
	}

	public void doLogin(String username, String password,
			final int requestedType) {
		// Copying the field into a final local fixes the listener at request time, so a later
		// login() that replaces callback does not redirect this request's result.
		final ResultListener callback = this.callback;
		LoginClientProvider.getInstance().requestLogin(new LoginCallback() {
			@Override
			public void onSuccess(int responseId, Object result) {
				LoginResult response = (LoginResult) result;
				String userName = response.getUserName();
				String token = response.getToken();

				String uid = DkPlatform.getControllerMgr()
						.getAccountManager().getUid();
				// The arguments go in this order: code, user name, uid, token, requested type,
				// user info.
				callback.onResult(
						1021, userName,
						uid, token, requestedType, response.getUserInfo());
			}

			@Override
			public void onFailure(int responseId, int responseCode,
					String errorDescription) {
				switch (responseCode) {
				case 504:
					ToastUtil.show(DkPlatform.getSDKContext(),"网络请求超时，请稍候重试！");
					  callback.onResult(
                            1022, null,
                            null, null, requestedType, null);
					break;
				case 1001:
					ToastUtil.show(DkPlatform.getSDKContext(), "网络异常，请稍候重试！");
					callback.onResult(
							1022,
							null, null, null, requestedType, null);
					break;
				case 1000:
					ToastUtil.show(DkPlatform.getSDKContext(),"服务异常，请稍候重试！");
					callback.onResult(
							1022,
							null, null, null, requestedType, null);
					break;
				case 1004:
					ToastUtil.show(
							DkPlatform.getSDKContext(),
							DkPlatform.getSDKContext().getString(
									ResourceUtil.getStringId(
											DkPlatform.getSDKContext(),
											"dk_need_relogin")));
					callback.onResult(
							1004,
							null, null, null, requestedType, null);
					break;
				default:
					ToastUtil.show(
							DkPlatform.getSDKContext(),
							DkPlatform.getSDKContext().getString(
									ResourceUtil.getStringId(
											DkPlatform.getSDKContext(),
											"dk_net_error")));
					callback.onResult(
							1022,
							null, null, null, requestedType, null);
					break;
				}
			}
		}, username, password);
	}
}
