/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform;

public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory {
		ONLINE_Game
	}

	private GameCategory gameCategory;
	private String appid;
	private String appkey;
	private int orient = SCREEN_ORIENTATION_PORTRAIT;

	public void setGameCategory(GameCategory gameCategory) {
		this.gameCategory = gameCategory;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}

	public int getOrient() {
		return orient;
	}

	public void setOrient(int orient) {
		this.orient = orient;
	}
}
