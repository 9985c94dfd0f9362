/*
 * Runs GameLoaderActivity under Robolectric against an UpdateServer that serves a temporary copy
 * of target/update-newer, with chosen files removed so that each test forces one update path. A
 * successful path must start SoGameActivity with a libhellocpp.so whose CRC equals the served crc
 * file and which is mapped into this process. A failing path must leave the ProgressView at status
 * -1 with its tip and start nothing. setUp resets process state before each test, tearDown
 * releases the activity, the server and the proxy properties, and await polls a condition while
 * idling the main looper.
 */
package com.td.loader;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.evdalin.AppRun;
import com.td.loader.vc.CheckSoThread;
import com.td.loader.vc.ProgressView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.Callable;

import td.utils.CRC;
import updateserver.UpdateServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The loader's update paths, against the update-server stand-in offering the build's newer library. */
@RunWith(RobolectricTestRunner.class)
public class LoaderUpdateTest {
	/**
	 * The tests refer to these files in it by name: now.so.z, now.so, crc, and a patch named by
	 * patchName().
	 */
	private static final File NEWER = new File("target/update-newer");
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private UpdateServer server;
	private ActivityController<GameLoaderActivity> loader;

	@Before
	public void setUp() throws Exception {
		AppRun.freshProcess();
	}

	@After
	public void tearDown() {
		if (loader != null) loader.destroy();
		if (server != null) server.stop();
		// Only the no-server test sets these, but clearing them here keeps later tests in the same
		// JVM from sending HTTP through its dead proxy port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@Test
	public void patchesTheLibrary() throws Exception {
		// With both whole-library files removed, only the patch remains, so the loader can reach
		// the newer library only by patching.
		serve("now.so.z", "now.so");
		assertEntersGameWithNewerLibrary();
	}

	@Test
	public void withoutPatchInflatesThePackedLibrary() throws Exception {
		// The patch is removed, which leaves now.so.z as the first available source.
		serve(patchName(), "now.so");
		assertEntersGameWithNewerLibrary();
	}

	@Test
	public void withBadPackedDataTakesTheWholeLibrary() throws Exception {
		// The patch is removed and now.so.z is replaced by bytes that cannot inflate, so only
		// now.so can yield the newer library.
		Files.write(new File(serve(patchName()), "now.so.z").toPath(), "not zlib".getBytes());
		assertEntersGameWithNewerLibrary();
	}

	@Test
	public void crcThatNeverMatchesStopsWithItsTip_backAsksToExit_pauseSetsIsPause() throws Exception {
		// No downloaded library can ever match this crc value, so every attempt fails its check.
		Files.write(new File(serve(), "crc").toPath(), "00000000".getBytes());
		loader = Robolectric.buildActivity(GameLoaderActivity.class).setup();
		final ProgressView view = view();
		await(() -> view.status == -1);
		assertEquals("网络不稳定，数据源校验失败，请检查网络或者联系客服！", view.tips);
		// Nothing is started once the check has failed.
		assertNull(shadowOf(loader.get()).getNextStartedActivity());

		// checkThread is private, so reflection reads it; pause and resume must flip its isPause
		// flag.
		Field thread = GameLoaderActivity.class.getDeclaredField("checkThread");
		thread.setAccessible(true);
		loader.pause();
		assertTrue(((CheckSoThread) thread.get(loader.get())).isPause);
		loader.resume();
		assertFalse(((CheckSoThread) thread.get(loader.get())).isPause);
		loader.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(AppRun.exits(() -> {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Idling runs whatever the click posted to the main looper before exits judges the
			// result.
			shadowOf(Looper.getMainLooper()).idle();
		}));
	}

	@Test
	public void withoutServerTipsToCheckTheNetwork() throws Exception {
		// Binding port 0 picks a free loopback port, and closing it leaves nothing listening
		// there, so HTTP connections that honour these proxy properties are refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		// Created only: without a server the loader retries each second until the test ends it.
		loader = Robolectric.buildActivity(GameLoaderActivity.class).create();
		final ProgressView view = view();
		await(() -> "请检查网络连接是否可用！".equals(view.tips));
		assertNull(shadowOf(loader.get()).getNextStartedActivity());
		Field thread = GameLoaderActivity.class.getDeclaredField("checkThread");
		thread.setAccessible(true);
		Field retries = CheckSoThread.class.getDeclaredField("retryCnt");
		retries.setAccessible(true);
		// Between two reads 500 ms apart the retry count may rise by one at most, which shows the
		// retries are paced and not spun.
		int before = retries.getInt(thread.get(loader.get()));
		Thread.sleep(500);
		assertTrue(retries.getInt(thread.get(loader.get())) <= before + 1);
	}

	@Test
	public void withoutAnyPackageStopsWithItsTip() throws Exception {
		// With the patch and both packed and whole libraries removed, no source is left for the
		// newer library.
		serve(patchName(), "now.so.z", "now.so");
		loader = Robolectric.buildActivity(GameLoaderActivity.class).setup();
		final ProgressView view = view();
		await(() -> view.status == -1);
		assertEquals("网络不稳定，数据源校验失败，请检查网络或者联系客服！", view.tips);
	}

	/** Serves the build's newer-library folder without the named files; returns the served copy. */
	private File serve(String... without) throws Exception {
		// TemporaryFolder deletes the copy after each test, so removals never touch
		// target/update-newer.
		File folder = temp.newFolder();
		for (File file : NEWER.listFiles()) {
			if (!Arrays.asList(without).contains(file.getName())) {
				Files.copy(file.toPath(), new File(folder, file.getName()).toPath());
			}
		}
		// Kept in the field so that tearDown can stop it.
		server = UpdateServer.start(folder);
		return folder;
	}

	private static String patchName() {
		// The patch is keyed by the CRC of the library the app ships in its assets, so this name
		// is the one the loader looks up for that build.
		return CRC.getCRC(new File("target/assets/libhellocpp.so")) + ".diff";
	}

	private ProgressView view() {
		// The ProgressView is expected as the first child of the activity's content frame.
		return (ProgressView) ((ViewGroup) loader.get().findViewById(android.R.id.content)).getChildAt(0);
	}

	private void assertEntersGameWithNewerLibrary() throws Exception {
		loader = Robolectric.buildActivity(GameLoaderActivity.class).setup();
		Intent game = AppRun.nextStarted(loader.get());
		assertEquals(SoGameActivity.class.getName(), game.getComponent().getClassName());
		File library = new File(loader.get().getFilesDir(), "libhellocpp.so");
		// The crc file holds the CRC as text in the same form that CRC.getCRC returns, so the two
		// compare as strings.
		assertEquals(new String(Files.readAllBytes(new File(NEWER, "crc").toPath())), CRC.getCRC(library));
		// /proc/self/maps lists the files mapped into this JVM, so the library's canonical path
		// appearing there proves it was loaded natively and not only written.
		String maps = new String(Files.readAllBytes(Paths.get("/proc/self/maps")));
		assertTrue("loaded", maps.contains(library.getCanonicalPath()));
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// After 20 s await returns without failing, and the assertion that follows reports what
		// went wrong.
		long until = System.currentTimeMillis() + 20000;
		while (!done.call() && System.currentTimeMillis() < until) {
			// Idling the main looper lets the status and tip updates that the loader posts run
			// between polls.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
