/*
 * Starts the game the way the loader does when no download is needed, then checks what the game
 * screen does when paused, resumed and sent back. startGame builds the loader, follows the intent
 * it started, and sets up MhcqCpp from it, which loads the library and reports the channel.
 * setUp's meta-data change is what makes the loader skip the download.
 */
package com.evdalin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.td.loader.GameLoaderActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

	@Before
	public void setUp() throws Exception {
		AppRun.freshProcess();
		Context app = RuntimeEnvironment.getApplication();
		// Turns off the download step in the app's meta-data so the loader goes straight to the
		// game.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putBoolean("NEED_DOWNLOAD", false);
	}

	/** The loader without download opens MhcqCpp, which loads the game and tells it the channel. */
	private ActivityController<MhcqCpp> startGame() {
		GameLoaderActivity loader = Robolectric.setupActivity(GameLoaderActivity.class);
		Intent intent = shadowOf(loader).getNextStartedActivity();
		assertEquals(MhcqCpp.class.getName(), intent.getComponent().getClassName());
		// The loader finishes itself once it has started the game.
		assertTrue(loader.isFinishing());
		return Robolectric.buildActivity(MhcqCpp.class, intent).setup();
	}

	@Test
	public void loaderWithoutDownloadOpensTheGame() throws Exception {
		MhcqCpp game = startGame().get();
		// The game becomes the activity Utils hands out as the current one.
		assertSame(game, Utils.getActivity());
		assertEquals("DK", AppRun.received("nativeSetPlatform"));
	}

	@Test
	public void pausedGameIsCoveredAndLetsTheScreenSleep() {
		ActivityController<MhcqCpp> run = startGame();
		MhcqCpp game = run.get();
		View gl = Cocos2dxGLSurfaceView.getInstance();
		// A wake lock is held while the game runs.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		run.pause();
		// On pause a snapshot image is shown on top of the decor view, the GL view is hidden and
		// the wake lock is released; resume undoes all three.
		assertEquals(View.VISIBLE, game.cacheView.getVisibility());
		assertSame(game.getWindow().getDecorView(), game.cacheView.getParent());
		assertNotNull(((BitmapDrawable) game.cacheView.getDrawable()).getBitmap());
		assertEquals(View.INVISIBLE, gl.getVisibility());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		run.resume();
		assertEquals(View.GONE, game.cacheView.getVisibility());
		assertEquals(View.VISIBLE, gl.getVisibility());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void backAsksFirstAndOnlyOkExits() {
		MhcqCpp game = startGame().get();
		// The cancel button only closes the question, without exiting or finishing the activity;
		// only OK exits.
		assertFalse(AppRun.exits(() -> pressBackAndClick(game, DialogInterface.BUTTON_NEGATIVE)));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(game.isFinishing());
		assertTrue(AppRun.exits(() -> pressBackAndClick(game, DialogInterface.BUTTON_POSITIVE)));
	}

	private static void pressBackAndClick(MhcqCpp game, int button) {
		// Back must be handled by the game rather than passed on, and it must show a dialog.
		assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
