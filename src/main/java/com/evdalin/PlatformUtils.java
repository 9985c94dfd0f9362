package com.evdalin;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game library's side of the channel bridge. The natives live in libhellocpp.so; the
 * InOpenGLThread forms queue the call on the GL thread, where the game runs.
 */
public class PlatformUtils {

	/**
	 * Calling any native before libhellocpp.so is loaded throws UnsatisfiedLinkError.
	 */
	public static native void nativeSetPlatform(String platform);

	public static native void nativeLogin(String uid, String name, String session);

	public static native void nativeOnPayFinished(boolean success, String message);

	public static native void nativeShowCharge(String show);

	/**
	 * The arguments are final so the queued Runnable can capture them; this method returns before
	 * nativeLogin runs.
	 */
	public static void nativeLoginInOpenGLThread(final String uid, final String name, final String session) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeLogin(uid, name, session);
			}
		});
	}

	/**
	 * As with login, the result reaches the game later, on the GL thread.
	 */
	public static void nativeOnPayFinishedInOpenGLThread(final boolean success, final String message) {
		Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
			@Override
			public void run() {
				nativeOnPayFinished(success, message);
			}
		});
	}
}
