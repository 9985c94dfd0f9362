/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.SavedAccount;
import com.bridetra.platform.session.UserSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts this device has signed in, newest last, kept in the app's settings; it is also
 * the controller's account manager. The login client saves each login here.
 */
public class SdkConfig {
	/** getAccount's selector for the account signed in in this process. */
	public static final int CURRENT = 0x2;

	private static final SdkConfig instance = new SdkConfig();

	public static SdkConfig getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return DkPlatform.getSDKContext().getSharedPreferences("dk_accounts", Context.MODE_PRIVATE);
	}

	private List<JSONObject> load() {
		List<JSONObject> accounts = new ArrayList<JSONObject>();
		try {
			JSONArray array = new JSONArray(prefs().getString("accounts", "[]"));
			for (int i = 0; i < array.length(); i++) accounts.add(array.getJSONObject(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accounts;
	}

	private void store(List<JSONObject> accounts) {
		prefs().edit().putString("accounts", new JSONArray(accounts).toString()).commit();
	}

	private JSONObject find(String name) {
		for (JSONObject account : load()) {
			if (account.optString("name").equals(name)) return account;
		}
		return null;
	}

	private JSONObject last() {
		List<JSONObject> accounts = load();
		return accounts.isEmpty() ? null : accounts.get(accounts.size() - 1);
	}

	private static SavedAccount saved(JSONObject account) {
		if (account == null) return null;
		SavedAccount saved = new SavedAccount();
		saved.setUserName(account.optString("name"));
		saved.setUid(account.optString("uid"));
		saved.setToken(account.optString("token"));
		saved.setPassword(account.has("password") ? account.optString("password") : null);
		return saved;
	}

	/**
	 * Saves what a login or a binding told of an account (a null password keeps the saved one),
	 * makes it the newest, and for a login also the session's account.
	 */
	public void save(LoginResult result, String password, int idType, boolean login) {
		List<JSONObject> accounts = load();
		JSONObject account = new JSONObject();
		for (JSONObject old : accounts) {
			if (old.optString("name").equals(result.getUserName())) account = old;
		}
		accounts.remove(account);
		try {
			account.put("name", result.getUserName());
			if (result.getUid() != null) account.put("uid", result.getUid());
			if (result.getToken() != null) account.put("token", result.getToken());
			if (result.getPhone() != null) account.put("phone", result.getPhone());
			if (password != null) account.put("password", password);
			// An account the server made and gave a password for came from the SMS registration.
			if (result.getPassword() != null) account.put("password", result.getPassword()).put("sms", true);
			if (idType > 0) account.put("idType", idType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		accounts.add(account);
		store(accounts);
		if (login) {
			UserSession.getInstance().setUserName(result.getUserName());
			int count = prefs().getInt("login_count", 0) + 1;
			prefs().edit().putInt("login_count", count)
					.putString("sign_" + DkPlatform.getAppid(), account.optString("uid") + ":" + account.optString("token"))
					.commit();
		}
	}

	public boolean isAccountCenterOn() {
		return prefs().getBoolean("account_center_on", false);
	}

	public List<SavedAccount> getAllAccounts() {
		List<SavedAccount> list = new ArrayList<SavedAccount>();
		for (JSONObject account : load()) list.add(saved(account));
		return list;
	}

	/** This SDK's own accounts (id type 1), not those of other sign-ins. */
	public List<SavedAccount> getAccounts() {
		List<SavedAccount> list = new ArrayList<SavedAccount>();
		for (JSONObject account : load()) {
			if (account.optInt("idType", 1) == 1) list.add(saved(account));
		}
		return list;
	}

	public SavedAccount getAccount(int which) {
		return which == CURRENT ? saved(find(UserSession.getInstance().getUserName())) : saved(last());
	}

	/** 0 unknown, 1 saved, 2 saved with a bound phone. */
	public int getAccountState(String name) {
		JSONObject account = find(name);
		return account == null ? 0 : account.has("phone") ? 2 : 1;
	}

	public int getAccountCount() {
		return load().size();
	}

	public String getToken() {
		SavedAccount current = getAccount(CURRENT);
		return current == null ? null : current.getToken();
	}

	public LoginResult getAccountInfo(String name) {
		JSONObject account = find(name);
		if (account == null) return null;
		LoginResult info = new LoginResult();
		info.setUserName(name);
		info.setUid(account.optString("uid"));
		info.setToken(account.optString("token"));
		return info;
	}

	public SavedAccount getLastAccount() {
		return saved(last());
	}

	public void removeAccount(String name) {
		List<JSONObject> accounts = load();
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (accounts.get(i).optString("name").equals(name)) accounts.remove(i);
		}
		store(accounts);
	}

	public String getAccountSign() {
		return getAccountSign(DkPlatform.getAppid());
	}

	public String getAccountSign(String pid) {
		return prefs().getString("sign_" + pid, null);
	}

	public int getLoginCount() {
		return prefs().getInt("login_count", 0);
	}

	public void clearAccounts() {
		store(new ArrayList<JSONObject>());
	}

	// The controller's account manager: the default account is the newest one.

	public SavedAccount getDefaultAccount() {
		return getLastAccount();
	}

	public String getSavedAccountName() {
		JSONObject account = last();
		return account == null ? null : account.optString("name");
	}

	public SavedAccount findAccount(String name) {
		return saved(find(name));
	}

	public String getAliasName() {
		return getSavedAccountName();
	}

	/** The default account's sign-in: 1 this SDK's, 2 another account's, 3 Weibo; 0 none. */
	public int getIdType() {
		JSONObject account = last();
		return account == null ? 0 : account.optInt("idType", 1);
	}

	/** 1 no default account, 2 a default account, 4 one the SMS registration made. */
	public int getAccountStatus() {
		JSONObject account = last();
		return account == null ? 1 : account.optBoolean("sms") ? 4 : 2;
	}

	public String getUid() {
		SavedAccount current = getAccount(CURRENT);
		return current == null ? null : current.getUid();
	}
}
