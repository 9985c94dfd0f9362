/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.request;

import com.bridetra.platform.json.JsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the order a pay module sends to the order server: the base parameters and the order's fields. */
public class OrderManager {
	private static final OrderManager instance = new OrderManager();

	public static OrderManager getInstance() {
		return instance;
	}

	public String buildOrder(String buyNumber, String price, String productName, String extra, String payChannel,
			String cardNumber, String cardPassword, String serverId) {
		try {
			return new JSONObject(JsonBuilder.getInstance().getBaseParams()).put("buy_number", buyNumber)
					.put("price", price).put("product_name", productName).put("extra", extra)
					.put("pay_channel", payChannel).put("card_number", cardNumber).put("card_password", cardPassword)
					.put("server_id", serverId).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
