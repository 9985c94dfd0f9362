/*
 * Checks three Utils and Constants helpers against Robolectric shadows: the free-storage figure,
 * the network status and carrier for each kind of connection, and drawing a view to a bitmap.
 */
package com.evdalin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Environment;
import android.view.View;

import com.td.loader.vc.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void externalStorageFreeStopsAtTheLargestIntAboveTwoGigabytes() {
		// With Robolectric's 4096-byte blocks, 1,000,000 available blocks come to about 4.1 GB,
		// more than Integer.MAX_VALUE bytes, so the result must stop at Integer.MAX_VALUE.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000000, 1000000, 1000000);
		assertEquals(Integer.MAX_VALUE, Constants.ExternalStorageFree());
	}


	@Test
	public void netStatusAndCarrierFollowTheNetworkType() {
		Utils.actionActivity = Robolectric.setupActivity(Activity.class);
		ConnectivityManager cm = (ConnectivityManager) Utils.actionActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		int wifi = ConnectivityManager.TYPE_WIFI, mobile = ConnectivityManager.TYPE_MOBILE;
		// For mobile connections the carrier depends on the subtype. Ethernet gives status 0 and
		// an empty carrier, and a disconnected or missing network gives status 5.
		Object[][] table = {
				// type, subtype, connected, status, carrier
				{wifi, 0, true, 1, "WIFI"},
				{mobile, 1, true, 2, "中国联通"},
				{mobile, 2, true, 2, "中国移动"},
				{mobile, 4, true, 2, "中国电信"},
				{mobile, 6, true, 3, "中国电信"},
				{mobile, 13, true, 4, "LTE"},
				{ConnectivityManager.TYPE_ETHERNET, 0, true, 0, ""},
				{mobile, 1, false, 5, "无网络"},
				{null, 0, false, 5, "无网络"},
		};
		for (Object[] row : table) {
			NetworkInfo info = null;
			if (row[0] != null) {
				boolean on = (Boolean) row[2];
				info = ShadowNetworkInfo.newInstance(on ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
						(Integer) row[0], (Integer) row[1], true, on ? State.CONNECTED : State.DISCONNECTED);
				// The subtype name is LTE, and the row with subtype 13 expects that name back as
				// the carrier.
				info.setSubtype((Integer) row[1], "LTE");
			}
			// A null row clears the active network, so the no-network case is checked with no
			// NetworkInfo at all.
			shadowOf(cm).setActiveNetworkInfo(info);
			assertEquals(row[3], Utils.getNetStatus());
			assertEquals(row[4], Utils.getNetCarrier());
		}
	}

	@Test
	public void convertViewToBitmapDrawsTheViewAtItsOwnSize() {
		View view = new View(Robolectric.setupActivity(Activity.class));
		view.setMinimumWidth(40);
		view.setMinimumHeight(20);
		view.setBackgroundColor(Color.RED);
		// The view is never laid out, so its size comes from the minimum width and height alone.
		Bitmap bitmap = Utils.convertViewToBitmap(view);
		assertEquals(40, bitmap.getWidth());
		assertEquals(20, bitmap.getHeight());
		// The centre pixel, at half of 40 by 20, must show the background colour.
		assertEquals(Color.RED, bitmap.getPixel(20, 10));
	}
}
