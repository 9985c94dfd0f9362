/*
 * Stand-in for the DK channel SDK (com.bridetra.platform) outside the login and pay code that this
 * build embeds: a sign-in and billing service that is not part of this build.
 */
package com.bridetra.platform.statistics;

import android.content.Context;
import android.util.Log;

/** The SDK's usage statistics: logged here, sent nowhere. */
public class Statistics {
	private static final Statistics instance = new Statistics();

	public static Statistics getInstance() {
		return instance;
	}

	public void addStatistic(String id) {
		Log.d("Statistics", "statistic " + id);
	}

	public void onEvent(Context context, String event) {
		Log.d("Statistics", "event " + event);
	}
}
