/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.protocol.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The order server (billing), in-process behind HttpManager ("gameOrder"). It keeps each order it
 * receives in the app's settings store under a number of its own. Nothing pays an order here: it
 * stays unpaid (pay_state "0") unless a test has called setPaid(true). The answer tells the kept order.
 */
public class OrderServer {
	private static final OrderServer instance = new OrderServer();
	private static boolean paid;

	public static OrderServer getInstance() {
		return instance;
	}

	/** For tests only: the orders received from now on are paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public ResponseData serve(String param) {
		SharedPreferences orders = DkPlatform.getSDKContext().getSharedPreferences("dk_order_server", Context.MODE_PRIVATE);
		try {
			String id = String.valueOf(orders.getAll().size() + 1);
			JSONObject order = new JSONObject(param).put("pay_state", paid ? "1" : "0");
			orders.edit().putString(id, order.toString()).commit();
			String state = order.getString("pay_state");
			return new ResponseData(new JSONObject().put("order_id", id).put("pay_state", state)
					.put("message", "订单" + id + (state.equals("1") ? "已支付" : "未支付") + "：" + order.optString("product_name") + "，"
							+ order.optString("price") + "元"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
