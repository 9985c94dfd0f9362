/*
 * Checks how PlatformAndroid picks a channel adapter from the channel string, and which channel
 * name it reports to the game library. A known string gives its adapter, while an unusable value
 * or an empty string with no channel meta-data falls back to an anonymous adapter reported as
 * 91wan.
 */
package com.evdalin;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelChoiceTest {

	private Activity activity;

	/** A fresh process whose game set the channel, then asked for the adapter. */
	private PlatformBase choose(String channel) throws Exception {
		// Each choice starts from a fresh process, so sharePlatform builds a new adapter rather
		// than returning the last one.
		AppRun.freshProcess();
		Utils.actionActivity = activity;
		PlatformAndroid.setPlatform(channel);
		PlatformBase platform = PlatformAndroid.sharePlatform();
		// A second call must return the same instance.
		assertTrue(platform == PlatformAndroid.sharePlatform());
		return platform;
	}

	@Test
	public void setPlatformPicksTheAdapterAndAnUnusableValueGives91wan() throws Exception {
		// Loaded once: a second load copies the library over the one already mapped.
		activity = Robolectric.setupActivity(Activity.class);
		// The library is loaded once for all three choices.
		AppRun.loadGame(activity);
		assertTrue(choose("anzhi") instanceof PlatformAnZhi);
		assertEquals("anzhi", AppRun.received("nativeSetPlatform"));

		assertTrue(choose("x").getClass().isAnonymousClass());
		assertEquals("91wan", AppRun.received("nativeSetPlatform"));

		Context app = RuntimeEnvironment.getApplication();
		// Removes the channel meta-data, so an empty channel string has nothing to fall back on
		// but the default.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.remove("MHCQ_CHANNEL");
		assertTrue(choose("").getClass().isAnonymousClass());
		assertEquals("91wan", AppRun.received("nativeSetPlatform"));
	}
}
