/*
 * Drives the AnZhi user center: ensureInit registers app info and the callback, login and pay call
 * the SDK on the UI thread, and all outcomes come back as JSON messages to the callback set in
 * setCallBack. The static isEnterUserCenter flag links userCenter and that callback, so a login
 * started only to reach the user center reopens it instead of reporting a native login.
 */
package com.evdalin;

import android.app.Activity;

import com.anzhi.usercenter.sdk.AnzhiCallback;
import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.item.CPInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAnZhi extends PlatformBase {

	final String appkey_id = "YOUR_APP_KEY";
	final String secretkey = "YOUR_SECRET_KEY";
	public static boolean isEnterUserCenter=false;
	
	@Override
	public void ensureInit(String key1, String key2, String key3) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				CPInfo cpi = new CPInfo();
				cpi.setAppKey(appkey_id);
				cpi.setSecret(secretkey);
				cpi.setChannel("AnZhi");
				cpi.setGameName("塔防江湖");
				AnzhiUserCenter.getInstance().setCPInfo(cpi);
				// Registered during init, so the callback is in place before any login or pay call
				// can produce a message.
				setCallBack();
			}
		});
	}

	@Override
	public boolean accountLogin(String key1, String key2, String key3) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				AnzhiUserCenter.getInstance().login(Utils.getActivity());
			}
		});
		return false;
	}

	@Override
	public void pay(String orderId, int chargeNum, String description) {
		Utils.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Only description is forwarded; orderId and chargeNum are not passed, and the two
				// numeric arguments are fixed at zero.
				AnzhiUserCenter.getInstance().pay(Utils.getActivity(), 0,
						0f, "元支付", description);
			}
		});
	}
	
	

	@Override
	public void userCenter(){
		Utils.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				String uid=AnzhiUserCenter.getInstance().getUserInfo().uid;
				// A null or empty uid means no one is logged in, so the flag is set and login runs
				// first; the key_login callback then calls userCenter again.
				if(uid==null||uid.length()==0){
					isEnterUserCenter=true;
					AnzhiUserCenter.getInstance().login(Utils.getActivity());
				}else{
					AnzhiUserCenter.getInstance().viewUserInfo(Utils.getActivity());
				}
			}
		});

	}
	
	@Override
	public void activityDestory(Activity activity){
		super.activityDestory(activity);
	}
	
	private boolean isSelfCallLoginOut=false;
	public void loginOut() {
	}
	
	public void setCallBack() {
		AnzhiUserCenter.getInstance().setCallback(new AnzhiCallback() {
			@Override
			public void onCallback(CPInfo key, String msg) {
				System.out.println("onCallback " + msg);
				JSONObject jo;
				try {
					jo = new JSONObject(msg);
					// optString and optInt yield empty strings and 0 for absent fields, so a
					// message without code 200 is ignored, and malformed JSON is only printed.
					String callback_key = jo.optString("callback_key");
					if ("key_login".equals(callback_key)) {
						int code = jo.optInt("code");
						String code_desc = jo.optString("code_desc");
						String uid = jo.optString("uid");
						System.out.println("UID is "+uid);
						String sid = jo.optString("sid");
						
						if (code == 200) {
							if(isEnterUserCenter){
								userCenter();
								isEnterUserCenter=false;
							}else{
								PlatformUtils.nativeLogin(uid, code_desc, sid);
							}
						}
					} else if ("key_pay".equals(callback_key)) {
					} else if ("key_logout".equals(callback_key)) {
						// A logout restarts the package unless isSelfCallLoginOut is set; the flag
						// is then cleared in both cases.
						if(!isSelfCallLoginOut) Utils.restartPackage();
						isSelfCallLoginOut=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
