/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.protocol.AccountItem;
import com.bridetra.platform.protocol.ActiveResponse;
import com.bridetra.platform.protocol.ResponseData;
import com.bridetra.platform.response.FindPasswordResult;
import com.bridetra.platform.util.RandomUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * The sign-in server, in-process behind the login client and HttpManager. Its accounts, the
 * phone codes it issued and the registration SMS that reached it are kept in the app's settings
 * store; every answer comes from that state. Status codes: 1003 wrong password, 1004 log in
 * again, 1008 stale code, 1010 name taken, 1011 unknown name, 1012 phone taken, 1013 no SMS yet.
 */
public class SignInServer {
	/** A phone code is good for five minutes. */
	static final long CODE_LIFE_MS = 5 * 60 * 1000;

	private static final String SETTINGS = "{\"cmcc\":\"1065800810001\",\"cucc\":\"1065501110001\","
			+ "\"ctcc\":\"1065902010001\",\"all\":\"1069000010001\",\"strategy\":\"0\",\"format\":\"ZC#%s#%s#%s\","
			+ "\"phone\":\"4000-000-000\",\"qq\":\"800000000\",\"hours\":\"9:00-21:00\","
			+ "\"menu\":[[\"专区\",\"游戏专区\"],[\"消息\",\"系统消息\"],[\"论坛\",\"玩家论坛\"],[\"推荐\",\"精品推荐\"]]}";

	public static class Reply {
		public final int code;
		public final Object result;

		Reply(int code, Object result) {
			this.code = code;
			this.result = result;
		}
	}

	private static final SignInServer instance = new SignInServer();

	public static SignInServer getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return DkPlatform.getSDKContext().getSharedPreferences("dk_sign_in_server", Context.MODE_PRIVATE);
	}

	private JSONObject read(String key, String empty) {
		try {
			return new JSONObject(prefs().getString(key, empty));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void write(String key, JSONObject value) {
		prefs().edit().putString(key, value.toString()).commit();
	}

	private JSONObject settings() {
		return read("settings", SETTINGS);
	}

	private static Reply fail(int code) {
		return new Reply(code, null);
	}

	private Reply signIn(String name, JSONObject account, String password) {
		JSONObject accounts = read("accounts", "{}");
		LoginResult result = new LoginResult();
		try {
			account.put("token", RandomUtil.randomString(16));
			accounts.put(name, account);
			write("accounts", accounts);
			result.setUserName(name);
			result.setSelectKey(name);
			result.setUid(account.getString("uid"));
			result.setToken(account.getString("token"));
			result.setDigest(account.getString("token"));
			result.setPhone(account.has("phone") ? account.getString("phone") : null);
			result.setPassword(password);
			JSONArray menu = settings().getJSONArray("menu");
			for (int i = 0; i < menu.length(); i++) {
				AccountItem item = new AccountItem();
				item.setName(menu.getJSONArray(i).getString(0));
				item.setDescription(menu.getJSONArray(i).getString(1));
				result.getUserInfo().add(item);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return new Reply(0, result);
	}

	private JSONObject newAccount(String password, int idType) {
		int uid = prefs().getInt("next_uid", 10001);
		prefs().edit().putInt("next_uid", uid + 1).commit();
		try {
			return new JSONObject().put("uid", String.valueOf(uid)).put("password", password).put("idType", idType);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public Reply register(String name, String password) {
		if (read("accounts", "{}").has(name)) return fail(1010);
		return signIn(name, newAccount(password, 1), null);
	}

	public Reply login(String name, String password) {
		JSONObject account = read("accounts", "{}").optJSONObject(name);
		if (account == null) return fail(1011);
		if (!account.optString("password").equals(password)) return fail(1003);
		return signIn(name, account, null);
	}

	/** A login with remembered details: any mismatch asks for a fresh login. */
	public Reply quickLogin(String name, String password) {
		Reply reply = login(name, password);
		return reply.code == 0 ? reply : fail(1004);
	}

	/** A login with an account another sign-in vouches for (account center, Weibo). */
	public Reply trustedLogin(String name, int idType) {
		JSONObject account = read("accounts", "{}").optJSONObject(name);
		return signIn(name, account != null ? account : newAccount(RandomUtil.randomString(8), idType), null);
	}

	public Reply findPassword(String name) {
		JSONObject account = read("accounts", "{}").optJSONObject(name);
		if (account == null) return fail(1011);
		if (account.has("phone")) return new Reply(0, new FindPasswordResult(2, account.optString("phone")));
		String password = account.optString("password");
		return new Reply(0, new FindPasswordResult(1, password.charAt(0) + "****" + password.charAt(password.length() - 1)));
	}

	/** Issues a code for the phone, as the SMS to that phone would carry it. */
	public String sendBindCode(String phone) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		JSONObject codes = read("codes", "{}");
		try {
			codes.put(code, new JSONObject().put("phone", phone).put("time", SystemClock.elapsedRealtime()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		write("codes", codes);
		return code;
	}

	public Reply bindPhone(String name, String code, String token) {
		JSONObject accounts = read("accounts", "{}");
		JSONObject account = accounts.optJSONObject(name);
		JSONObject codes = read("codes", "{}");
		JSONObject issued = codes.optJSONObject(code);
		if (account == null || !account.optString("token").equals(token) || issued == null) return fail(2004);
		if (SystemClock.elapsedRealtime() - issued.optLong("time") > CODE_LIFE_MS) return fail(1008);
		String phone = issued.optString("phone");
		java.util.Iterator<String> names = accounts.keys();
		while (names.hasNext()) {
			String other = names.next();
			if (!other.equals(name) && phone.equals(accounts.optJSONObject(other).optString("phone"))) return fail(1012);
		}
		codes.remove(code);
		write("codes", codes);
		try {
			accounts.put(name, account.put("phone", phone));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		write("accounts", accounts);
		return new Reply(0, null);
	}

	/** A registration SMS reaches the server (the operator's part). */
	public void receiveSms(String body) {
		JSONObject inbox = read("sms", "{}");
		try {
			inbox.put(body, true);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		write("sms", inbox);
	}

	/** Makes an account for a registration SMS that has reached the server; 1013 until then. */
	public Reply checkSmsRegister(String body) {
		JSONObject inbox = read("sms", "{}");
		if (body == null || !inbox.has(body)) return fail(1013);
		inbox.remove(body);
		write("sms", inbox);
		String password = RandomUtil.randomString(8);
		JSONObject account = newAccount(password, 1);
		return signIn("dk" + account.optString("uid"), account, password);
	}

	/** What HttpManager's requests get, by the request URL's last segment; null for none. */
	public ResponseData serve(String name, String param) {
		if (name.equals("clientActive")) return new ActiveResponse(settings());
		if (name.equals("customerService")) return new ResponseData(settings());
		if (name.equals("gameOrder")) return OrderServer.getInstance().serve(param);
		return null;
	}
}
