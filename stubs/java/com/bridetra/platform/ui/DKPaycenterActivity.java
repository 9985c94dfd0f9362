/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.protocol.ResponseData;
import com.bridetra.platform.util.PreferenceUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.view.pay.PayBaseView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The pay center (function 2001): one plain pay module with the order the intent carries. Once the
 * module has told the order server's answer, it answers the game's callback (state_code 0 with
 * cp_order_id when the order is paid, else -1 with the message) and finishes.
 */
public class DKPaycenterActivity extends Activity {
	private IDKSDKCallBack callback;
	private PlainPayView module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = DkPlatform.getControllerMgr().getCallback();
		PreferenceUtil.getInstance(this).remove("pay_state");
		module = new PlainPayView(this);
		refresh(false, true);
	}

	/** Draws the pay module again. */
	public void refresh(boolean showBalance, boolean forceRefresh) {
		setContentView(module.draw());
	}

	/** Back closes the pay center as the tip's close does. */
	@Override
	public void onBackPressed() {
		finishPay(text("dk_pay_unpaid"));
	}

	void finishPay(String message) {
		try {
			JSONObject answer = new JSONObject().put("state_code", module.isPaySuccess() ? 0 : -1).put("message", message);
			if (module.isPaySuccess()) answer.put("cp_order_id", getIntent().getStringExtra("cp_order_id"));
			callback.onResponse(answer.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		finish();
	}

	private String text(String name) {
		return getString(ResourceUtil.getStringId(this, name));
	}

	/** Lists the pay choices; a choice sends the order, and the answer is told in a tip dialog. */
	static class PlainPayView extends PayBaseView {
		private final DKPaycenterActivity center;

		PlainPayView(final DKPaycenterActivity center) {
			super(center);
			this.center = center;
			setOrderId(center.getIntent().getStringExtra("cp_order_id"));
			setDescription(center.getIntent().getStringExtra("cp_pay_desc"));
			setProductName(center.getIntent().getStringExtra("cp_gamebi_name"));
			setPrice(center.getIntent().getStringExtra("cp_amount"));
			itemClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View list) {
					showLoading(center.text("dk_pay_submitting"), false);
					submitOrder(center, "1", productName, price, "", (String) list.getTag(), description);
				}
			};
		}

		View draw() {
			LinearLayout root = new LinearLayout(center);
			root.setOrientation(LinearLayout.VERTICAL);
			TextView order = new TextView(center);
			order.setText(productName + " " + price + "元");
			root.addView(order);
			container = new LinearLayout(center);
			container.setOrientation(LinearLayout.VERTICAL);
			root.addView(container);
			Button service = new Button(center);
			service.setText(center.text("dk_custom_service"));
			service.setOnClickListener(customServiceListener);
			root.addView(service);
			contentView = root;
			showPayItemList(4, center.text("dk_pay_choose"), Arrays.asList(center.text("dk_pay_channels").split(",")));
			return root;
		}

		@Override
		public void handleMessage2(Message msg) {
			final String info = (String) msg.obj;
			final Dialog tip = createTipDialog(null, info, 0.8);
			tip.findViewById(ResourceUtil.getViewId(center, "dk_btn_dialog_tip_ok")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tip.dismiss();
				}
			});
			tip.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					center.finishPay(info);
				}
			});
			tip.show();
		}

		@Override
		public void onDataReceived(int requestCode, ResponseData data, int id) {
			dismissLoading();
			try {
				JSONObject answer = new JSONObject(data.toString());
				PreferenceUtil.getInstance(center).putString("pay_state", answer.getString("pay_state"));
				handler.obtainMessage(0, answer.getString("message")).sendToTarget();
			} catch (JSONException e) {
				onError(requestCode, 0, id, e.getMessage());
			}
		}

		@Override
		public void onError(int requestCode, int errorCode, int id, String message) {
			dismissLoading();
			handler.obtainMessage(0, message).sendToTarget();
		}

		@Override
		public void onStateChanged(StateEvent event, int requestCode) {
		}

		@Override
		public void onProgress(long current, long total, int requestCode) {
		}
	}
}
