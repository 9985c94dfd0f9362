/*
 * Runs the full start-up: the splash opens the loader, the loader asks a local update server about
 * the library, and the game activity then reports its channel. The update server folder lists the
 * channel's library location and the CRC of the bundled library, so the loader finds its library
 * current and opens the game without downloading.
 */
package com.evdalin;

import android.content.Intent;

import com.td.loader.GameLoaderActivity;
import com.td.loader.SoGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.TimeUnit;

import td.utils.CRC;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private UpdateServer server;

	@Before
	public void setUp() throws Exception {
		AppRun.freshProcess();
		File folder = temp.newFolder();
		write(new File(folder, "org.evdalin.tfjh.DK.txt"), "http://cdn.example/game/so/DK");
		// The CRC is taken from the bundled library itself, so the server always agrees with the
		// local copy.
		write(new File(folder, "crc"), CRC.getCRC(new File("target/assets/libhellocpp.so")));
		server = UpdateServer.start(folder);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void splashOpensLoaderWhichLoadsTheCurrentLibraryAndOpensTheGame() throws Exception {
		GameActivity splash = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The splash waits before opening the loader, so the looper is run for three seconds.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent loaderIntent = org.robolectric.Shadows.shadowOf(splash).getNextStartedActivity();
		assertEquals(GameLoaderActivity.class.getName(), loaderIntent.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// freshProcess resets the first-start flag only once, so a second splash finishes straight
		// away.
		assertTrue(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing());

		GameLoaderActivity loader = Robolectric.buildActivity(GameLoaderActivity.class, loaderIntent).setup().get();
		// The loader works on its own timing, so the looper is run until it starts the game.
		Intent gameIntent = AppRun.nextStarted(loader);
		assertEquals(SoGameActivity.class.getName(), gameIntent.getComponent().getClassName());
		assertTrue(loader.isFinishing());

		Robolectric.buildActivity(SoGameActivity.class, gameIntent).setup();
		assertEquals("DK", AppRun.received("nativeSetPlatform"));
		// The DK channel gives the PlatformDK adapter.
		assertTrue(PlatformAndroid.sharePlatform() instanceof PlatformDK);
	}

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
