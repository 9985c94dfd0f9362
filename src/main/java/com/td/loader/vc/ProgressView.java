/*
 * Owns the loader's draw loop. surfaceCreated starts a new DrawThread on the holder and keeps it
 * in the static drawThread field. surfaceDestroyed clears that thread's isRun flag and drops the
 * reference. The draw methods use fixed design coordinates, so they depend on the canvas they
 * receive already being scaled to the screen.
 */
package com.td.loader.vc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.td.loader.GameLoaderActivity;

/**
 * The loading screen: CheckSoThread sets status, progress and tips; DrawThread draws them in the
 * 800x480 design space (scaled to the real screen) while the surface exists.
 */
public class ProgressView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Static, so only the thread of the most recently created surface can be reached here.
	 */
	public static DrawThread drawThread;

	public GameLoaderActivity activity;
	public int status = 0;
	public int progress = 0;
	public String tips = "";
	public String tipString = Constants.getRandomTip();

	static final int BAR_LEFT = 100;
	static final int BAR_RIGHT = Constants.SCREEN_WIDTH - 100;
	static final int BAR_TOP = 300;
	static final int BAR_BOTTOM = 320;

	public ProgressView(GameLoaderActivity activity) {
		super(activity);
		this.activity = activity;
		getHolder().addCallback(this);
	}

	public void drawGameName(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.WHITE);
		p.setTextSize(40);
		p.setAntiAlias(true);
		String name = String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
		canvas.drawText(name, (Constants.SCREEN_WIDTH - p.measureText(name)) / 2, 200, p);
	}

	public void drawBg(Canvas canvas) {
		Paint p = new Paint();
		p.setColor(Color.DKGRAY);
		canvas.drawRect(BAR_LEFT, BAR_TOP, BAR_RIGHT, BAR_BOTTOM, p);
	}

	public void drawFront(Canvas canvas) {
		// Clamped to 0..100, so progress outside that range can neither overrun the bar nor draw
		// it backwards.
		int share = Math.max(0, Math.min(progress, 100));
		Paint p = new Paint();
		p.setColor(Color.GREEN);
		// Multiplies before dividing to keep integer precision. With the 800-wide design space the
		// bar spans 600, so progress 50 fills from 100 to 100 + 600*50/100 = 400.
		canvas.drawRect(BAR_LEFT, BAR_TOP, BAR_LEFT + (BAR_RIGHT - BAR_LEFT) * share / 100, BAR_BOTTOM, p);
		p.setColor(Color.WHITE);
		p.setTextSize(16);
		p.setAntiAlias(true);
		String text = share + "%";
		Rect rect = new Rect();
		p.getTextBounds(text, 0, text.length(), rect);
		// Centered on the measured text width, with the baseline 24 below the bottom of the bar.
		canvas.drawText(text, (Constants.SCREEN_WIDTH - rect.width()) / 2, BAR_BOTTOM + 24, p);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each surface creation gets a fresh thread, because the previous one was released in
		// surfaceDestroyed.
		drawThread = new DrawThread(this, holder);
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The null check covers a destroy with no matching create. The thread is only signalled
		// through isRun, never joined.
		if (drawThread != null) {
			drawThread.isRun = false;
			drawThread = null;
		}
	}
}
