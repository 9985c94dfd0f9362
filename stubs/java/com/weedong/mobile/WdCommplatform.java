/*
 * Stand-in for the WdCommplatform channel SDK (com.weedong.mobile, a sign-in and billing service
 * that is not part of this build). Plain dialogs play its screens: the update check asks whether to
 * enter the game, login signs in the named account (its id comes from the name, a new session id
 * each time), pay shows the order and answers unpaid unless a test sets paid. Login and pay need
 * wdInital first.
 */
package com.weedong.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.weedong.mobile.base.WdAppInfo;

import java.util.UUID;

public class WdCommplatform {
	/** Only a test sets this: pay answers unpaid unless it is true. */
	public static boolean paid;
	private static final WdCommplatform instance = new WdCommplatform();
	private WdAppInfo appInfo;
	private String account;
	private String session;

	public static WdCommplatform getInstance() {
		return instance;
	}

	public void wdInital(WdAppInfo appInfo) {
		this.appInfo = appInfo;
	}

	/** 0: enter the game; -204: the user quits. */
	public void wdAppVersionUpdate(Activity activity, final WeeDongCallBackListener.OnCallbackListener listener) {
		new AlertDialog.Builder(activity).setTitle("版本检查").setMessage("是否进入游戏?").setCancelable(false)
				.setPositiveButton("进入游戏", (dialog, which) -> listener.callback(0))
				.setNegativeButton("退出", (dialog, which) -> listener.callback(-204)).show();
	}

	/** 0 signed in, -1 cancelled, -2 no account name or no init. */
	public void wdLogin(Activity activity, final WeeDongCallBackListener.OnLoginProcessListener listener) {
		if (appInfo == null) {
			listener.finishLoginProcess(-2);
			return;
		}
		final EditText name = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("登录").setView(name).setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> {
					String id = name.getText().toString().trim();
					if (id.isEmpty()) {
						listener.finishLoginProcess(-2);
						return;
					}
					account = String.valueOf(id.hashCode() & 0x7fffffff);
					session = UUID.randomUUID().toString().replace("-", "");
					listener.finishLoginProcess(0);
				})
				.setNegativeButton("取消", (dialog, which) -> listener.finishLoginProcess(-1)).show();
	}

	public String wdGetAccount(Activity activity) {
		return account;
	}

	public String wdGetSessionId(Activity activity) {
		return session;
	}

	/** 0 paid, -3 unpaid, -1 cancelled, -2 no init. */
	public void wdPayForCoin(String serial, int amount, String description, String serverId, Activity activity,
			final WeeDongCallBackListener.OnPayProcessListener listener) {
		if (appInfo == null) {
			listener.finishPayProcess(-2);
			return;
		}
		new AlertDialog.Builder(activity).setTitle("支付").setCancelable(false)
				.setMessage("金额 " + amount + "\n服务器 " + serverId + "\n" + description + "\n订单 " + serial)
				.setPositiveButton("支付", (dialog, which) -> listener.finishPayProcess(paid ? 0 : -3))
				.setNegativeButton("取消", (dialog, which) -> listener.finishPayProcess(-1)).show();
	}

	/** Signs the account out: 0, or -2 when none was signed in. */
	public void wdLogout(Activity activity, WeeDongCallBackListener.OnCallbackListener listener) {
		int code = account == null ? -2 : 0;
		account = session = null;
		listener.callback(code);
	}
}
