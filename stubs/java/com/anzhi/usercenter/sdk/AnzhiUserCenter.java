/*
 * Stand-in for the AnZhi channel SDK (com.anzhi.usercenter.sdk, a sign-in and billing service that
 * is not part of this build). Plain dialogs play its screens and every result goes to the callback
 * as JSON (callback_key, code, code_desc, uid, sid): login signs in the named account (its uid comes
 * from the name, a new sid each time), the user screen logs out, pay answers unpaid unless a test
 * sets paid.
 */
package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.anzhi.usercenter.sdk.item.CPInfo;
import com.anzhi.usercenter.sdk.item.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AnzhiUserCenter {
	/** Only a test sets this: pay answers unpaid unless it is true. */
	public static boolean paid;
	private static final AnzhiUserCenter instance = new AnzhiUserCenter();
	private final UserInfo userInfo = new UserInfo();
	private CPInfo info;
	private AnzhiCallback callback;
	private String sid;

	public static AnzhiUserCenter getInstance() {
		return instance;
	}

	public void setCPInfo(CPInfo info) {
		this.info = info;
	}

	public void setCallback(AnzhiCallback callback) {
		this.callback = callback;
	}

	/** Code 200 signed in, 400 no account name, 401 cancelled. */
	public void login(Activity activity) {
		final EditText name = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("登录").setView(name).setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> {
					String account = name.getText().toString().trim();
					if (account.isEmpty()) {
						answer("key_login", 400, "账号为空");
						return;
					}
					userInfo.uid = String.valueOf(account.hashCode() & 0x7fffffff);
					sid = UUID.randomUUID().toString().replace("-", "");
					answer("key_login", 200, "登录成功");
				})
				.setNegativeButton("取消", (dialog, which) -> answer("key_login", 401, "取消登录")).show();
	}

	/** Code 200 paid, 402 unpaid, 401 cancelled. */
	public void pay(Activity activity, int type, float amount, String name, String description) {
		new AlertDialog.Builder(activity).setTitle("支付").setMessage(description).setCancelable(false)
				.setPositiveButton("支付", (dialog, which) -> answer("key_pay", paid ? 200 : 402, paid ? "支付成功" : "未支付"))
				.setNegativeButton("取消", (dialog, which) -> answer("key_pay", 401, "取消支付")).show();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void viewUserInfo(Activity activity) {
		new AlertDialog.Builder(activity).setTitle("用户中心").setMessage("账号 " + userInfo.uid)
				.setPositiveButton("注销", (dialog, which) -> {
					userInfo.uid = sid = null;
					answer("key_logout", 200, "已注销");
				})
				.setNegativeButton("返回", null).show();
	}

	private void answer(String key, int code, String desc) {
		Map<String, Object> result = new HashMap<>();
		result.put("callback_key", key);
		result.put("code", code);
		result.put("code_desc", desc);
		result.put("uid", userInfo.uid);
		result.put("sid", sid);
		if (callback != null) callback.onCallback(info, new JSONObject(result).toString());
	}
}
