/*
 * Wraps the DK platform SDK: ensureInit configures it for a landscape online game, accountLogin
 * and pay open SDK activities built from function-coded intents, and their JSON responses become
 * native login and pay-result calls. Two pieces of state tie these together. dk_userId is saved at
 * login and sent with each payment. The static isEnterUserCenter flag records a successful login,
 * so userCenter can open account management and later 2005 or 1004 states can restart the package.
 */
package com.evdalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.ui.DKContainerActivity;
import com.bridetra.platform.ui.DKPaycenterActivity;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformDK extends PlatformBase {

	public static final String appkeyid = "YOUR_APP_ID";
	public static final String appkey = "YOUR_APP_KEY";
	public static final String secretkey = "YOUR_SECRET_KEY";
	public static boolean debugMode = true;

	/**
	 * True after state 1021 and false after 1106, 2005 or 1004; decides whether userCenter opens
	 * account management or starts login.
	 */
	public static boolean isEnterUserCenter=false;
	
	/**
	 * Null until a login response carries user_id; pay sends it as uid.
	 */
	public String dk_userId = null;
	
	public PlatformDK() {
		PlatformUtils.nativeShowCharge("true");
		
	}

	@Override
	public void ensureInit(String key1, String key2, String key3) {

		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DkPlatformSettings dkPlatformSettings = new DkPlatformSettings();
				dkPlatformSettings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
				dkPlatformSettings.setAppid(appkeyid);
				dkPlatformSettings.setAppkey(appkey);

				dkPlatformSettings.setOrient(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
				DkPlatform.init(Utils.getActivity(), dkPlatformSettings,
						new IDKSDKCallBack() {
							@Override
							public void onResponse(String response) {
							}
						});
			}
		});
	}

	public Intent getLoginIntent() {
		Bundle mBundle = new Bundle();
		// Login requests use function_code 1001 with DKContainerActivity; recharge requests use
		// 2001 with DKPaycenterActivity.
		mBundle.putInt("function_code", 1001);
		Intent intent = new Intent(Utils.getActivity(),
				DKContainerActivity.class);
		intent.putExtras(mBundle);
		return intent;
	}

	@Override
	public boolean accountLogin(String key1, String key2, String key3) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				DkPlatform.invokeActivity(Utils.getActivity(), getLoginIntent(),
						new IDKSDKCallBack() {
							@Override
							public void onResponse(String response) {
								int _loginState = 0;
								String _userSessionId = null;
								JSONObject jsonObj = null;
								try {
									// Fields are read in order with throwing getters, so a missing
									// key stops parsing and leaves later values unset. If
									// state_code itself fails, _loginState stays 0 and no branch
									// below runs.
									jsonObj = new JSONObject(response);
									_loginState = jsonObj
											.getInt("state_code");
									jsonObj.getString("user_name");
									dk_userId = jsonObj
											.getString("user_id");
									_userSessionId = jsonObj
											.getString("user_sessionid");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 1021 shows a toast, reports the user to native code and sets the
								// flag; 1106 shows a toast; 2005 and 1004 restart the package only
								// when the flag is set. Each of 1106, 2005 and 1004 clears the
								// flag, and other states leave it alone.
								if (1021 == _loginState) {
									Toast.makeText(Utils.getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
									PlatformUtils.nativeLogin(dk_userId, "", _userSessionId);
									isEnterUserCenter=true;
								} else if (1106 == _loginState) {
									Toast.makeText(Utils.getActivity(), "用户取消登录", Toast.LENGTH_SHORT).show();
									isEnterUserCenter=false;
								} else if (2005 == _loginState) {
									if(isEnterUserCenter) Utils.restartPackage();
									isEnterUserCenter=false;
								} else if (1004 == _loginState) {
									if(isEnterUserCenter) Utils.restartPackage();
									isEnterUserCenter=false;
								}
							}
						});
			}
		});
		return false;
	}

	private Intent getRechargeIntent(int cp_amount, int cp_exchange_ratio, String cp_gamebi_name, String cp_order_id, String cp_pay_desc) {
		Bundle mBundle = new Bundle();
		mBundle.putInt("function_code", 2001);
		mBundle.putString("cp_amount", cp_amount + "");
		mBundle.putString("cp_exchange_ratio", cp_exchange_ratio + "");
		mBundle.putString("cp_order_id", cp_order_id);
		mBundle.putString("cp_pay_desc", cp_pay_desc);
		// Multiplication binds before string concatenation: amount 6, ratio 10 and "金币" give
		// "60金币". The amount and ratio are also sent on their own as strings.
		mBundle.putString("cp_gamebi_name", cp_amount * cp_exchange_ratio + cp_gamebi_name);
		Intent intent = new Intent(Utils.getActivity(), DKPaycenterActivity.class);
		intent.putExtras(mBundle);
		return intent;
	}

	@Override
	public void pay(final String orderId, final int chargeNum, final String description) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no login yet, dk_userId is null, and org.json's put removes a key given a
				// null value, so uid is then absent.
				JSONObject customInfoJson = new JSONObject();
				try {
					customInfoJson.put("order_id", orderId);
					customInfoJson.put("desc", description);
					customInfoJson.put("uid", dk_userId);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				String customInfo = customInfoJson.toString();
				// The ratio is fixed at 10, and the custom JSON is URL-encoded with the
				// single-argument encode before it becomes cp_pay_desc.
				DkPlatform.invokeActivity(Utils.getActivity(),
						getRechargeIntent(chargeNum, 10, "金币", orderId,
								URLEncoder.encode(customInfo)),
						new IDKSDKCallBack() {
							@Override
							public void onResponse(String response) {

								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									int mStateCode = jsonObject
											.getInt("state_code");
									String mMessage = jsonObject
											.optString("message");
									String mOrderId ="";
									// cp_order_id may be absent or null, so mOrderId defaults to
									// an empty string for the toast.
									if(!jsonObject.isNull("cp_order_id"))
									mOrderId = jsonObject
											.getString("cp_order_id");

									// Every path calls nativeOnPayFinishedInOpenGLThread exactly
									// once. It passes true only for state 0, and false for -1
									// (after a toast of the message), for any other state, or for
									// a parse error such as a missing state_code.
									if (mStateCode == 0) {
										Toast.makeText(Utils.getActivity(),
												"退出充值中心,正在查询订单:"
														+ mOrderId,
												Toast.LENGTH_LONG).show();
										PlatformUtils.nativeOnPayFinishedInOpenGLThread(true, "");
									} else {
										if (mStateCode == -1) {
											Toast.makeText(Utils.getActivity(),
													mMessage, Toast.LENGTH_LONG)
													.show();
										}
										PlatformUtils.nativeOnPayFinishedInOpenGLThread(false, "");
									}

								} catch (Exception e) {
									e.printStackTrace();
									PlatformUtils.nativeOnPayFinishedInOpenGLThread(false, "");
								}

							}
						});
			}
		});
	}

	@Override
	public void userCenter() {
		Utils.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When logged in, this opens the SDK account manager; otherwise it runs
				// accountLogin, which posts its own UI-thread step.
				if(isEnterUserCenter){
					DkPlatform.dkAccountManager();
				}else{
					accountLogin("", "", "");
				}
			}
		});
	}
	
	@Override
	public void activityDestory(Activity activity){
		super.activityDestory(activity);
	}
	
	public void loginOut() {
	}
	

}
