/*
 * Connects the game to the WeeDong SDK: ensureInit initializes it and then runs the version check,
 * accountLogin hands the SDK's account and session id to native code when login succeeds, pay
 * starts a coin payment under a fresh serial, and userCenter asks for confirmation before logging
 * out and restarting. Each entry point posts its SDK work to the UI thread of Utils.getActivity()
 * and returns at once, so results arrive later through SDK callbacks.
 */
package com.evdalin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.weedong.mobile.WdCommplatform;
import com.weedong.mobile.WeeDongCallBackListener;
import com.weedong.mobile.base.WdAppInfo;

import java.util.UUID;

public class Platform915 extends PlatformBase {

	public static final int appID = 0;
	public static final String appKEY = "YOUR_APP_KEY";

	@Override
	public void ensureInit(String key1, String key2, String key3) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WdCommplatform SDK = WdCommplatform.getInstance();
				WdAppInfo mAppInfo = new WdAppInfo();
				mAppInfo.setCtx(Utils.getActivity());
				mAppInfo.setAppId(String.valueOf(appID));
				mAppInfo.setAppKey(appKEY);
				SDK.wdInital(mAppInfo);
				// Runs inside the same UI-thread runnable, only after wdInital has been given the
				// app info.
				checkUpdate();
			}
		});
	}

	@Override
	public boolean accountLogin(String key1, String key2, String key3) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The method returns false before the SDK reports anything. A resultCode of 0 is
				// the only case that reaches native code, with an empty middle argument, and other
				// codes are dropped.
				WdCommplatform.getInstance().wdLogin(Utils.getActivity(),
						new WeeDongCallBackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int resultCode) {
								switch (resultCode) {
								case 0:
									PlatformUtils
											.nativeLogin(
													WdCommplatform
															.getInstance()
															.wdGetAccount(
																	Utils.getActivity()),
													"",
													WdCommplatform
															.getInstance()
															.wdGetSessionId(
																	Utils.getActivity()));
									break;
								}
							}
						});
			}

		});
		return false;
	}

	@Override
	public void pay(String orderId, final int chargeNum, final String description) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
		// The caller's orderId is not used; the SDK gets a 32-character hex serial made from a
		// random UUID with its four dashes removed.
		UUID guid = UUID.randomUUID();
		String cooOrderSerial = guid.toString();
		cooOrderSerial = cooOrderSerial.replace("-", "");
		System.out.println("getOutTradeNo：" + cooOrderSerial);
		String serverId = "";
		// Example: "server:5,role:abc" gives "server:5" and then "5". A first pair without a
		// colon, or a null description, throws and is caught, so a toast is shown and no payment
		// starts.
		try {
			// server id is the value of the first "key:value" pair in the description
			serverId = description.split(",")[0].split(":")[1];
		} catch (Exception e) {
			Toast.makeText(Utils.getActivity(), "参数不完整", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		WdCommplatform.getInstance().wdPayForCoin(
				cooOrderSerial,
				chargeNum,
				description,
				serverId,
				Utils.getActivity(),
				new WeeDongCallBackListener.OnPayProcessListener() {
					public void finishPayProcess(int resultCode) {
					}
				});
			}
		});
	}

	/**
	 * Shared by both buttons of the userCenter dialog. The positive button (BUTTON1, set with
	 * setButton) logs out and restarts only on resultCode 0; the cancel button does nothing.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON1:
				WdCommplatform.getInstance().wdLogout(Utils.getActivity(),
						new WeeDongCallBackListener.OnCallbackListener() {
							@Override
							public void callback(int resultCode) {
								if (resultCode == 0)
									Utils.restartPackage();
							}
						});
				break;
			case AlertDialog.BUTTON2:
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void userCenter() {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog isExit;
				isExit = new AlertDialog.Builder(Utils.getActivity()).create();
				isExit.setTitle("平台提示");
				isExit.setMessage("是否注销当前账号?");
				isExit.setButton("确定", listener);
				isExit.setButton2("取消", listener);
				isExit.show();
			}
		});

	}

	public void checkUpdate() {
		Log.i("Welcome", "updateVersion -----");
		WdCommplatform.getInstance().wdAppVersionUpdate(Utils.getActivity(),
				new WeeDongCallBackListener.OnCallbackListener() {
					public void callback(int code) {
						// hideLoading runs for every result before the code is checked; -204
						// finishes the activity and every other code continues.
						hideLoading();
						switch (code) {
						case -204:
							Utils.getActivity().finish();
							break;
						default:
							break;
						}
					}
				});
	};

}
