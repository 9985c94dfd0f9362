/*
 * Splits one channel across two SDKs: WeeDong handles init, login and the logout dialog as
 * Platform915 does, while LewanCpsSDK handles charging. Native code is told to show the charge
 * option as soon as this object is built, which sharePlatform does for the baoruan channel. Work
 * is posted to the UI thread and results come back through SDK callbacks.
 */
package com.evdalin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.baoruan.cpssdk.api.LewanCpsSDK;
import com.baoruan.cpssdk.utils.ChargeCallbackListener;
import com.weedong.mobile.WdCommplatform;
import com.weedong.mobile.WeeDongCallBackListener;
import com.weedong.mobile.base.WdAppInfo;

import java.util.UUID;

public class PlatformBR extends PlatformBase {

	final String appId = "YOUR_APP_ID";
	final String appKey = "YOUR_APP_KEY";
	final String channel = "100";
	public static final int appID915 = 0;
	public static final String appKEY915 = "YOUR_APP_KEY";

	public PlatformBR() {
		// Runs at construction, so the flag reaches native code before any other method of this
		// object is called.
		PlatformUtils.nativeShowCharge("true");
	}

	@Override
	public void activityCreate(Activity activity) {
		super.activityCreate(activity);
	}

	@Override
	public void activityDestory(Activity activity) {
		super.activityDestory(activity);
	}

	@Override
	public void ensureInit(String key1, String key2, String key3) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WdCommplatform SDK915 = WdCommplatform.getInstance();
				WdAppInfo mAppInfo = new WdAppInfo();
				mAppInfo.setCtx(Utils.getActivity());
				mAppInfo.setAppId(String.valueOf(appID915));
				mAppInfo.setAppKey(appKEY915);
				SDK915.wdInital(mAppInfo);
				// Both SDKs are initialized in one UI-thread step, WeeDong first; login and logout
				// use WeeDong, while pay uses Lewan with appId.
				LewanCpsSDK.getInstance().initial(Utils.getActivity(), appId,
						appKey, channel);
			}
		});
	}

	@Override
	public boolean accountLogin(String key1, String key2, String key3) {
		 Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Same flow as Platform915: only resultCode 0 hands the account and session id to
				// native code, and false is returned before that.
				WdCommplatform.getInstance().wdLogin(Utils.getActivity(),
						new WeeDongCallBackListener.OnLoginProcessListener() {
							public void finishLoginProcess(int resultCode) {
								switch (resultCode) {
								case 0:
									PlatformUtils.nativeLogin(WdCommplatform
											.getInstance().wdGetAccount(
													Utils.getActivity()), "",
											WdCommplatform.getInstance()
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
	public void pay(final String orderId, final int chargeNum, final String description) {

		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Example: description "server:5,role:abc", serial "ab12…" and chargeNum 60 become
				// "server,5,role,abc||ab12…;;60". Every colon becomes a comma, orderId is not
				// used, and no pay result is sent to native code.
				String str=description.replaceAll(":", ",");
				UUID guid = UUID.randomUUID();
				String cooOrderSerial = guid.toString();
				cooOrderSerial = cooOrderSerial.replace("-", "");
				// order info sent as "<description>||<serial>;;<amount>"
				str=str+"||"+cooOrderSerial+";;"+chargeNum;
				LewanCpsSDK.getInstance().charge(appId, str,
						new ChargeCallbackListener() {
							@Override
							public void onExit() {
							}
						});
			}
	
		});

	}

	/**
	 * Used for both buttons of the userCenter dialog; only the positive button logs out,
	 * restarting when resultCode is 0.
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

}
