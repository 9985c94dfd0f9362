/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.util;

import com.bridetra.platform.bean.AccountInfo;

/**
 * The account-center app on the device, which may have an account signed in already. The
 * account center is a host program: what it has signed in is handed to setAccountInfo.
 */
public class AccountCenterUtil {
	private static AccountInfo accountInfo;

	public static void setAccountInfo(AccountInfo info) {
		accountInfo = info;
	}

	public static boolean isAvailable() {
		return accountInfo != null;
	}

	public static AccountInfo getAccountInfo() {
		return accountInfo;
	}
}
