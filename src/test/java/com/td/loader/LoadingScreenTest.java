/*
 * Draws one loading-screen frame into a bitmap and measures the progress bar. barPixels builds
 * GameLoaderActivity at a chosen screen size and gives a ProgressView the progress value. It then
 * runs DrawThread synchronously on the test thread through a proxy SurfaceHolder: lockCanvas hands
 * out a Canvas over the bitmap, and unlockCanvasAndPost clears isRun so run returns after the
 * first frame. Counting green pixels along one row gives the bar's width.
 */
package com.td.loader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import com.td.loader.vc.Constants;
import com.td.loader.vc.DrawThread;
import com.td.loader.vc.ProgressView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;

/** DrawThread draws the loading screen; here onto a bitmap, at the design size and at another. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingScreenTest {

	@Test
	public void barGrowsWithProgressAndScalesWithTheScreen() {
		// The bar spans 600 of the 800 design pixels.
		assertEquals(120, barPixels(20, 800, 480), 2);
		assertEquals(480, barPixels(80, 800, 480), 2);
		// At 1280 wide the bar spans 600 × 1280 / 800 = 960 pixels, so 20 gives 192 and 80 gives
		// 768; the delta of 2 absorbs rounding at the bar's ends.
		assertEquals(192, barPixels(20, 1280, 720), 2);
		assertEquals(768, barPixels(80, 1280, 720), 2);
	}

	/** Draws one frame on a screen of the given size and counts the bar's green pixels across it. */
	private static int barPixels(int progress, int width, int height) {
		// At mdpi one dp is one pixel, so the screen is exactly width × height pixels, matching
		// the bitmap.
		RuntimeEnvironment.setQualifiers("w" + width + "dp-h" + height + "dp-mdpi");
		// Constants.scaled is static, so it is cleared before each call rather than left from the
		// previous screen size.
		Constants.scaled = false;
		GameLoaderActivity activity = Robolectric.buildActivity(GameLoaderActivity.class).get();
		activity.getScreenDimension();
		ProgressView view = new ProgressView(activity);
		view.progress = progress;
		final Bitmap screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A one-element array lets the proxy's lambda reach the thread, which is created only
		// after the proxy exists.
		final DrawThread[] thread = new DrawThread[1];
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas")) return new Canvas(screen);
					if (method.getName().equals("unlockCanvasAndPost")) thread[0].isRun = false;
					// Every other SurfaceHolder method answers null.
					return null;
				});
		thread[0] = new DrawThread(view, holder);
		thread[0].run();
		int green = 0;
		for (int x = 0; x < width; x++) {
			// The sampled row is design row 310 scaled to the screen, for example 310 × 720 / 480
			// = 465 at 720 high.
			if (screen.getPixel(x, 310 * height / 480) == Color.GREEN) green++;
		}
		return green;
	}
}
