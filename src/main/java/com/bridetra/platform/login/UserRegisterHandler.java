/*
 * Registers a new account through the shared login client and reports the result to a
 * ResultListener. On success the login is remembered and the listener gets 2001 with select key,
 * user name, digest and the caller's login type. On failure a toast picked by status code is shown
 * and the listener gets 2002 with nulls.
 */
package com.bridetra.platform.login;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.CredentialRequest;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.net.LoginCallback;
import com.bridetra.platform.net.LoginClientProvider;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ToastUtil;

/**
 * 注册流程实现类。
 *
 */
public class UserRegisterHandler {
	/**用来完成注册操作，保存交互结果，写入本地*/
	private ResultListener listener;
	/**请求http网络请求封装*/
	private HttpClient loginClient;
	/**用户名*/
	private String userName;
	/**密码*/
	private String password;

	/**
	 * 注册流程实现
	 * @param credit newly built para for register
	 * @param listener register listener
	 */
	public void register(CredentialRequest credit, ResultListener listener,
			int loginType) {
		// Kept in a field because the anonymous callback reports through it after this method
		// returns.
		this.listener = listener;
		loginClient = LoginClientProvider.getInstance();
		userName = credit.getUserName();
		password = credit.getPassword();
		// Success is reported as 2001 and failure as 2002, not the 1021/1022 codes used by LoginFlow.
		loginClient.register(new LoginCallback() {
			@Override
			public void onSuccess(int action, Object result) {
				LoginResult loginResult = (LoginResult) result;
				PreferenceUtil
						.getInstance(DkPlatform.getSDKContext())
						.putBoolean("dk_remember_login_state",
								true);
				UserRegisterHandler.this.listener.onResult(2001,
						loginResult.getSelectKey(), loginResult.getUserName(),
						loginResult.getDigest(), loginType, loginResult.getUserInfo());
			}

		@Override
		public void onFailure(int action, int statuscode, String errorMsg) {
			String errorMessage = "网络异常，请稍候重试！";
			// 504, 1017 and 1010 each get their own message. 1001 and any other code keep the
			// default network message.
			switch (statuscode) {
			case 504:
				errorMessage = "网络超时";
				break;
			case 1017:
				errorMessage = "数据解析异常";
				break;
			case 1001:
				errorMessage = "网络异常，请稍候重试！";
				break;
			case 1010:
				errorMessage = "用户名已被注册！";
				break;
			default:
				break;
			}
			ToastUtil.show(DkPlatform.getSDKContext(), errorMessage);
			UserRegisterHandler.this.listener.onResult(2002, null,
					null, null, loginType, null);
			}
		}, userName, password);
	}
}
