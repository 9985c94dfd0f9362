/*
 * Binds a phone number to an account by sending the user name, verification code and token to the
 * login client, and reports the result to a ResultListener. On success it clears the stored bind
 * verification code entries, saves a login result holding only the phone and user name, shows a
 * success toast and reports 2003. On failure it shows a toast and reports 1008 or 1012 unchanged,
 * and 2004 for every other code.
 */
package com.bridetra.platform.login;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.BindParams;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.net.LoginCallback;
import com.bridetra.platform.net.LoginClientProvider;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.util.ToastUtil;

public class PhoneBindHandler {
	private HttpClient netManager;
	private ResultListener callback;

	public void bindPhone(BindParams bindParams, ResultListener listener, final int requestedType) {
		callback = listener;
		netManager = LoginClientProvider.getInstance();
		final String userName = bindParams.getUserName();
		String verifyCode = bindParams.getVerifyCode();
		String token = bindParams.getToken();
		final String phone = bindParams.getPhone();
		// phone and phone_md5 are final so the success callback can pass them back to the
		// listener.
		final String phone_md5 = bindParams.getPhoneMd5();
		netManager.bindPhone(userName, verifyCode, token, new LoginCallback() {

			@Override
			public void onFailure(int responseId, int responseCode,
					String errorDescription) {
				// Codes 504, 1000 and 1001 show the network toast and report 2004, as a failed bind.
				switch (responseCode) {
				case 504:
				case 1000:
				case 1001:
					ToastUtil.show(DkPlatform.getSDKContext(), "网络异常，请稍候重试!");
					callback.onResult(
							2004,
							null, null, null, requestedType, null);
					break;
				// 1017 gets its own parse-error toast but the same 2004 result as a network
				// failure.
				case 1017:
					ToastUtil.show(DkPlatform.getSDKContext(), "数据解析异常，请稍候重试!");
					callback.onResult(
							2004,
							null, null, null, requestedType, null);
					break;
				case 1008:
					ToastUtil.show(DkPlatform.getSDKContext(), "手机验证码已过期!");
					callback.onResult(
							1008,
							null, null, null, requestedType, null);
					break;
				case 1012:
					ToastUtil.show(
							DkPlatform.getSDKContext(),
							DkPlatform.getSDKContext().getResources()
									.getString(
											ResourceUtil.getStringId(
													DkPlatform.getSDKContext(),
													"dk_phonenum_had_bind")));
					callback.onResult(
							1012,
							null, null, null, requestedType, null);
					break;
				default:
					ToastUtil.show(DkPlatform.getSDKContext(), "手机绑定失败，请稍候重试!");
					callback.onResult(
							2004,
							null, null, null, requestedType, null);
					break;
				}
			}

			@Override
			public void onSuccess(int responseId, Object result) {
				// Going by their keys, the three entries removed here are the cached bind
				// verification code, its last access time and its phone number. They are removed
				// only after a successful bind, so any failure leaves them in place.
				PreferenceUtil.getInstance(DkPlatform.getSDKContext()).remove(
						"dk_bind_phone_verifycode");
				PreferenceUtil.getInstance(DkPlatform.getSDKContext()).remove(
						"dk_bind_phone_verifycode_last_accesstime");
				PreferenceUtil.getInstance(DkPlatform.getSDKContext()).remove(
						"dk_bind_phone_verifycode_phone_number");

				LoginResult loginResult = new LoginResult();
				loginResult.setPhone(phone);
				loginResult.setUserName(userName);
				netManager.saveLoginResult(loginResult);
				String uid = DkPlatform.getControllerMgr()
						.getAccountManager().getUid();

				ToastUtil.show(
						DkPlatform.getSDKContext(),
						DkPlatform.getSDKContext().getString(
								ResourceUtil.getStringId(
										DkPlatform.getSDKContext(),
										"dk_bind_success")));

				// The ResultListener slots are reused here: phone goes where login passes the user
				// name, phone_md5 goes where it passes the token, and no user info is given.
				callback.onResult(
						2003,
						phone, uid, phone_md5, requestedType, null);
			}
		});
	}
}
