/*
 * Chooses and caches the single PlatformBase for the build's channel. The channel string comes
 * from setPlatform or, when that is too short, from the MHCQ_CHANNEL meta-data in the manifest.
 * sharePlatform maps it case-insensitively onto one of the platform classes, falling back to a
 * do-nothing implementation, and tells native code which channel was picked; later callers get the
 * cached instance.
 */
package com.evdalin;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PlatformAndroid {

	public static final String PlatformNd = "91";
	public static final String Platform915 = "915";
	public static final String PlatformUC = "uc";
	public static final String PlatformAZ = "anzhi";
	public static final String Platform360 = "360";
	public static final String PlatformDK = "DK";
	public static final String PlatformXM = "xm";
	public static final String Platform91wan = "91wan";
	public static final String PlatformWDJ = "wdj";
	public static final String PlatformBR = "baoruan";
	public static final String PlatformHW = "huawei";
	public static final String PlatformGFAN = "gfan";
	public static final String PlatformDL = "dl";
	public static final String PlatformMZW = "mzw";

	/**
	 * Written by setPlatform and overwritten with the resolved value when sharePlatform first
	 * runs.
	 */
	public static String currPlatform = "";

	public static void setPlatform(String platform) {
		currPlatform = platform;
	}

	public static String getCurrentPlatform() {
		String platformStr = currPlatform;
		// Any value of length 0 or 1 goes to the manifest; a value of two or more characters is
		// returned unchanged.
		if (platformStr == null || platformStr.length() <= 1) {
			try {
				ApplicationInfo appInfo = Utils
						.getActivity()
						.getPackageManager()
						.getApplicationInfo(Utils.getActivity().getPackageName(),
								PackageManager.GET_META_DATA);
				// String.valueOf turns a missing key into the text "null", so msg itself is never
				// null here.
				String msg = String.valueOf(appInfo.metaData.get("MHCQ_CHANNEL"));
				// Trace: "" with MHCQ_CHANNEL=uc gives "uc"; "" with no key gives 91wan; a
				// one-character value such as "x" always gives 91wan; null takes msg as it is. A
				// NameNotFoundException leaves the original value.
				if (platformStr != null && (platformStr.length() != 0 || msg == null || "null".equals(msg))) {
					platformStr = Platform91wan;
				} else {
					platformStr = msg;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return platformStr;
	}

	private static PlatformBase platform = null;

	/**
	 * synchronized so concurrent first calls build only one instance; nativeSetPlatform is called
	 * once, when that instance is created.
	 */
	public static synchronized PlatformBase sharePlatform() {
		if (platform != null)
			return platform;
		else if (platform == null) {
			currPlatform = getCurrentPlatform();
			// Inside this class the String field Platform915 obscures the class of the same name,
			// so Platform915.equalsIgnoreCase compares against "915" while new Platform915() still
			// builds the class.
			if (PlatformNd.equalsIgnoreCase(currPlatform))
				platform = new Platform91();
			else if (Platform915.equalsIgnoreCase(currPlatform))
				platform = new Platform915();
			else if (PlatformUC.equalsIgnoreCase(currPlatform))
				platform = new PlatformUC();
			else if (PlatformXM.equalsIgnoreCase(currPlatform))
				platform = new PlatformXM();
			else if (PlatformWDJ.equalsIgnoreCase(currPlatform))
				platform = new PlatformWdj();
			else if (PlatformAZ.equalsIgnoreCase(currPlatform))
				platform = new PlatformAnZhi();
			else if (PlatformDK.equalsIgnoreCase(currPlatform))
				platform = new PlatformDK();
			else if (Platform360.equalsIgnoreCase(currPlatform))
				platform = new Platform360();
			else if (PlatformBR.equalsIgnoreCase(currPlatform))
				platform = new PlatformBR();
			else if (PlatformHW.equalsIgnoreCase(currPlatform))
				platform = new PlatformHW();
			else if (PlatformGFAN.equalsIgnoreCase(currPlatform))
				platform = new PlatformGFAN();
			else if (PlatformDL.equalsIgnoreCase(currPlatform))
				platform = new PlatformDL();
			else if (PlatformMZW.equalsIgnoreCase(currPlatform)) {
				platform = new PlatformMZW();
			} else {
				// Unknown channels get an anonymous PlatformBase whose overridden methods do
				// nothing and whose login returns false.
				platform = new PlatformBase() {
					@Override
					public void userCenter() {
					}

					@Override
					public void pay(String orderId, int gold, String paramStr) {
					}

					@Override
					public void ensureInit(String key1, String key2, String key3) {
					}

					@Override
					public boolean accountLogin(String key1, String key2, String key3) {
						return false;
					}
				};
			}
			PlatformUtils.nativeSetPlatform(currPlatform);
		}
		return platform;
	}

	public static boolean isNeedDownload(){
		boolean need = true;
		try {
			ApplicationInfo appInfo = Utils
					.getActivity()
					.getPackageManager()
					.getApplicationInfo(Utils.getActivity().getPackageName(),
							PackageManager.GET_META_DATA);
			String msg = String.valueOf(appInfo.metaData.get("NEED_DOWNLOAD"));
			// parseBoolean is true only for "true" in any letter case, so a missing key ("null")
			// yields false; the initial true survives only a NameNotFoundException.
			need = Boolean.parseBoolean(msg);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return need;
	}
	public static boolean isNeedShowBg(){
		if (PlatformNd.equals(getCurrentPlatform())) {
		}
		// Returns true for every platform.
		return true;
	}
}
