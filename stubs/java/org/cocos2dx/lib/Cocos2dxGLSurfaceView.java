/*
 * Stand-in for the cocos2d-x engine's GL view (the engine is not part of this build): queued
 * events run in order on the view's own GL thread; no frame is drawn.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxGLSurfaceView extends SurfaceView {

	private static Cocos2dxGLSurfaceView instance;

	private final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Events run with no GL context here, unlike on GLSurfaceView's rendering thread.
	 */
	public void queueEvent(Runnable event) {
		glThread.execute(event);
	}
}
