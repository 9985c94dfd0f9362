/*
 * Asks the login client to look up password recovery for a user name and turns the reply into an
 * ET_GOFindHint or ET_FindPwdFaild event on the controller manager, carrying the caller's
 * actionType. The reply type decides what goes into the shared findHintData. Type 1 carries the
 * server's hint. Type 2, and any failure code not listed, carry a fixed hint string with type 2.
 * Failures 1011, 504, 1000 and 1001 show a toast and send the failed event with no data.
 */
package com.bridetra.platform.login;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.event.EventType;
import com.bridetra.platform.response.FindPasswordResult;
import com.bridetra.platform.params.FindHintParams;
import com.bridetra.platform.net.HttpClient;
import com.bridetra.platform.net.LoginCallback;
import com.bridetra.platform.net.LoginClientProvider;
import com.bridetra.platform.util.ToastUtil;

public class FindPasswordHandler {
	private HttpClient netManager;
	private ResultListener callback;
	/**
	 * One instance is reused for every request on this handler, so each reply overwrites the type
	 * and hint set by the one before.
	 */
	private FindHintParams findHintData = new FindHintParams();
	private String userName;

	/**
	 * 找回密码
	 * @param userName 用户名
	 * @param listener 回调
	 * @param actionType 分发事件时携带的类型
	 */
	public void findPassword(String userName, ResultListener listener,
			final int actionType) {
		callback = listener;
		netManager = LoginClientProvider.getInstance();

		this.userName = userName;
		netManager.findPassword(new LoginCallback() {

			@Override
			public void onSuccess(int responseId, Object result) {

				FindPasswordResult response = (FindPasswordResult) result;
				int type = response.getType();
				String hint = response.getHint();

				// A reply type other than 1 or 2 sends no event at all.
				if (type == 1) {
					findHintData.setType(1);
					findHintData.setHint(hint);
					DkPlatform.getControllerMgr()
							.sendEvent(EventType.ET_GOFindHint,
									findHintData, actionType);
				} else if (type == 2) {
					findHintData.setType(2);
					findHintData.setHint("0000-000-000");
					DkPlatform.getControllerMgr()
							.sendEvent(EventType.ET_GOFindHint,
									findHintData, actionType);
				}

			}

			@Override
			public void onFailure(int responseId, int responseCode,
					String errorDescription) {
				switch (responseCode) {
				case 1011:
					ToastUtil.show(DkPlatform.getSDKContext(), "用户名不存在,请重新输入！");
					DkPlatform.getControllerMgr().sendEvent(
							EventType.ET_FindPwdFaild, null, actionType);
					break;
				case 504:
				case 1001:
				case 1000:
					ToastUtil.show(DkPlatform.getSDKContext(), "网络异常，请稍候重试！");
					DkPlatform.getControllerMgr().sendEvent(
							EventType.ET_FindPwdFaild, null, actionType);
					break;
				default:
					findHintData.setType(2);
					findHintData.setHint("0000-000-000");
					DkPlatform.getControllerMgr()
							.sendEvent(EventType.ET_GOFindHint,
									findHintData, actionType);
					break;
				}
			}
		}, userName);
	}
}
