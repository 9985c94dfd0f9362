/*
 * Stand-in for the LewanCps billing SDK (com.baoruan.cpssdk, a billing service that is not part of
 * this build). charge shows the order on the activity given to initial (nothing without it) and
 * answers unpaid unless a test sets paid; leaving the screen tells the listener.
 */
package com.baoruan.cpssdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.baoruan.cpssdk.utils.ChargeCallbackListener;

public class LewanCpsSDK {
	/** Only a test sets this: charge answers unpaid unless it is true. */
	public static boolean paid;
	private static final LewanCpsSDK instance = new LewanCpsSDK();
	private Activity activity;
	private String appId;

	public static LewanCpsSDK getInstance() {
		return instance;
	}

	public void initial(Activity activity, String appId, String appKey, String channel) {
		this.activity = activity;
		this.appId = appId;
	}

	public void charge(String appId, String orderInfo, final ChargeCallbackListener listener) {
		if (activity == null || !appId.equals(this.appId)) {
			listener.onExit();
			return;
		}
		new AlertDialog.Builder(activity).setTitle("充值").setMessage(orderInfo).setCancelable(false)
				.setPositiveButton("支付", (dialog, which) -> {
					Toast.makeText(activity, paid ? "支付成功" : "未支付", Toast.LENGTH_SHORT).show();
					listener.onExit();
				})
				.setNegativeButton("返回", (dialog, which) -> listener.onExit()).show();
	}
}
