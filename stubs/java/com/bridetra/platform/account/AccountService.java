/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.account;

import android.content.Context;

import com.bridetra.platform.IDKSDKCallBack;
import com.bridetra.platform.bean.LoginResult;
import com.bridetra.platform.data.SavedAccount;
import com.bridetra.platform.protocol.AccountItem;

import java.util.List;

/** What the SDK's screens ask of the signed-in account and the accounts on this device. */
public interface AccountService {
	List<SavedAccount> getAccountList();

	String getUserName();

	int getAccountState(String name);

	String getUid();

	int getAccountCount();

	String getToken();

	LoginResult getAccountInfo(String name);

	void openCustomerService();

	SavedAccount getLastAccount();

	void removeAccount(String name);

	String getAccountSign();

	SavedAccount getSavedAccount(String name);

	int getLoginCount();

	void reportClientActive();

	List<SavedAccount> getAllAccounts();

	void refreshAccountList();

	void showAccountPanel(List<AccountItem> datas, boolean show);

	void openAccountCenter(Context context, IDKSDKCallBack callback);

	boolean hasAccount(String pid);
}
