package com.evdalin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: running the main looper until the app opens its next screen, the game
 * library loaded as the app loads it, what the game library received, and a process exit that is
 * caught instead of ending the test JVM.
 */
public class AppRun {

	/** Forgets the process-wide state that a fresh app start would not have. */
	public static void freshProcess() throws Exception {
		set(PlatformAndroid.class, "platform", null);
		PlatformAndroid.currPlatform = "";
		set(GameActivity.class, "isFirst", true);
		Utils.actionActivity = null;
		PlatformDK.isEnterUserCenter = false;
		set(com.bridetra.platform.DkPlatform.class, "controllerMgr", new com.bridetra.platform.ControllerManager());
		com.bridetra.platform.session.UserSession.getInstance().setUserName(null);
		com.bridetra.platform.util.AccountCenterUtil.setAccountInfo(null);
		// received reads these properties; a leftover one would answer at once with an earlier
		// test's value.
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("game.")) System.clearProperty(key);
		}
	}

	/** Loads the bundled game library as MhcqCpp does, with the activity as the app's current one. */
	public static void loadGame(Activity activity) {
		// Set before loading, so the load sees this activity as current.
		Utils.actionActivity = activity;
		Utils.ensureLoadGameSo();
	}

	/** Runs the main looper until the activity starts another one, for at most 20 s. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		// A wall-clock deadline. Each round runs 100 ms of looper time, then sleeps 20 ms of real
		// time so other threads can post. Returns null after 20 s.
		long until = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null) return intent;
			Thread.sleep(20);
		}
		return null;
	}

	/** What the game library last received through the named native, waiting up to 5 s for it. */
	public static String received(String method) throws InterruptedException {
		long until = System.currentTimeMillis() + 5000;
		// Returns null after 5 s, so each check that nothing arrived costs 5 s.
		while (System.getProperty("game." + method) == null && System.currentTimeMillis() < until) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return System.getProperty("game." + method);
	}

	/** Runs the action and tells whether it asked the process to exit. */
	@SuppressWarnings("removal")
	public static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		final boolean[] exited = {false};
		// Allows everything but exit. Exit is recorded and turned into an exception that stops the
		// action at that point.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exited[0] = true;
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
		} catch (SecurityException e) {
			// A SecurityException from anything other than exit passes through.
			if (!exited[0]) throw e;
		} finally {
			// The previous manager comes back even if the action fails.
			System.setSecurityManager(before);
		}
		return exited[0];
	}

	/** Presses the button with this text, or types into the field with this hint, in the tree. */
	public static void press(View root, String text) {
		find(root, text, Button.class).performClick();
		// Runs what the click posted before the test checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(View root, String hint, String text) {
		find(root, hint, EditText.class).setText(text);
	}

	/**
	 * Depth-first: returns the first view of the type whose text or hint equals text, or null.
	 */
	public static <T extends TextView> T find(View root, String text, Class<T> type) {
		if (type.isInstance(root) && (text.equals(String.valueOf(((TextView) root).getText()))
				|| text.equals(String.valueOf(((TextView) root).getHint())))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), text, type);
			if (found != null) return found;
		}
		return null;
	}

	private static void set(Class<?> type, String name, Object value) throws Exception {
		// Reflection, so private static fields can be reset.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
