/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.bridetra.platform.DkPlatform;

/** Facts about the device: its SIM, its operator and the app's manifest settings. */
public class DeviceUtil {

	private static TelephonyManager telephony() {
		return (TelephonyManager) DkPlatform.getSDKContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static boolean canSendSms() {
		return telephony().getSimState() == TelephonyManager.SIM_STATE_READY;
	}

	/** "1" China Mobile, "2" China Unicom, "3" China Telecom, "0" any other or none. */
	public static String getOperator() {
		String operator = telephony().getSimOperator();
		if (operator == null) return "0";
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) return "1";
		if (operator.equals("46001")) return "2";
		if (operator.equals("46003")) return "3";
		return "0";
	}

	public static String getMetaData(String name) {
		Context context = DkPlatform.getSDKContext();
		try {
			return String.valueOf(context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(name));
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
