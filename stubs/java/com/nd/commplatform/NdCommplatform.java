/*
 * Stand-in for the 91 channel SDK (com.nd.commplatform, a sign-in and billing service that is not
 * part of this build). Plain dialogs play its screens: login signs in the named account (its uin
 * comes from the name, a new session id each time); the platform screen switches account or goes
 * back to the game; pay shows the order and answers unpaid unless a test sets paid.
 */
package com.nd.commplatform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import com.nd.commplatform.entry.NdAppInfo;

import java.util.UUID;

public class NdCommplatform {
	/** Only a test sets this: pay answers unpaid unless it is true. */
	public static boolean paid;
	private static final NdCommplatform instance = new NdCommplatform();
	private NdAppInfo appInfo;
	private NdMiscCallbackListener.OnSwitchAccountListener switchListener;
	private NdMiscCallbackListener.OnPlatformBackground backgroundListener;
	private String uin;
	private String session;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	public void ndInit(Context context, NdAppInfo appInfo, OnInitCompleteListener listener) {
		this.appInfo = appInfo;
		listener.onComplete(0);
	}

	public void setOnSwitchAccountListener(NdMiscCallbackListener.OnSwitchAccountListener listener) {
		switchListener = listener;
	}

	public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground listener) {
		backgroundListener = listener;
	}

	/** Result 0 signed in, -12 cancelled, -1 no account name or no init. */
	public void ndLogin(Context context, final NdMiscCallbackListener.OnLoginProcessListener listener) {
		if (appInfo == null) {
			listener.finishLoginProcess(-1);
			return;
		}
		final EditText name = new EditText(context);
		new AlertDialog.Builder(context).setTitle("登录").setView(name).setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> {
					String account = name.getText().toString().trim();
					if (account.isEmpty()) {
						listener.finishLoginProcess(-1);
						return;
					}
					uin = String.valueOf(account.hashCode() & 0x7fffffff);
					session = UUID.randomUUID().toString().replace("-", "");
					listener.finishLoginProcess(0);
				})
				.setNegativeButton("取消", (dialog, which) -> listener.finishLoginProcess(-12)).show();
	}

	public String getLoginUin() {
		return uin;
	}

	public String getSessionId() {
		return session;
	}

	public void ndUniPayForCoin(String orderId, int amount, String description, final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("支付").setCancelable(false)
				.setMessage("金额 " + amount + "\n" + description + "\n订单 " + orderId)
				.setPositiveButton("支付", (dialog, which) -> {
					Toast.makeText(activity, paid ? "支付成功" : "未支付", Toast.LENGTH_SHORT).show();
					leavePlatform();
				})
				.setNegativeButton("返回游戏", (dialog, which) -> leavePlatform()).show();
	}

	/** The platform screen: switching account signs out and tells the listener -50. */
	public void ndEnterAppCenter(int flag, Activity activity) {
		new AlertDialog.Builder(activity).setTitle("个人中心").setCancelable(false)
				.setMessage(uin == null ? "未登录" : "账号 " + uin)
				.setPositiveButton("切换账号", (dialog, which) -> {
					uin = session = null;
					if (switchListener != null) switchListener.onSwitchAccount(-50);
				})
				.setNegativeButton("返回游戏", (dialog, which) -> leavePlatform()).show();
	}

	public void ndExit(final NdPageCallbackListener.OnExitCompleteListener listener) {
		new AlertDialog.Builder(listener.activity).setTitle("退出").setMessage("退出游戏?")
				.setPositiveButton("退出", (dialog, which) -> listener.onComplete())
				.setNegativeButton("继续游戏", null).show();
	}

	public void ndPause(final NdPageCallbackListener.OnPauseCompleteListener listener) {
		new AlertDialog.Builder(listener.activity).setTitle("暂停").setCancelable(false)
				.setPositiveButton("继续游戏", (dialog, which) -> listener.onComplete()).show();
	}

	private void leavePlatform() {
		if (backgroundListener != null) backgroundListener.onPlatformBackground();
	}
}
