/*
 * Redraws the loading screen on the SurfaceHolder about every 100 ms until isRun is cleared. Each
 * frame draws a black fill, then the game name, background and foreground supplied by
 * ProgressView, then the view's tips and tipString centred near the bottom. The text fields are
 * read without locking while CheckThread writes them.
 */
package com.td.loader.vc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	
	private ProgressView view;
	private SurfaceHolder holder;
	
	public boolean isRun;
	
	/**
	 * Turns on bitmap filtering so that scaled drawing is smoothed.
	 */
	private static final DrawFilter zoomFilter =  
            new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG); 

	public DrawThread(ProgressView view, SurfaceHolder holder) {
		this.view = view;
		this.holder = holder;
		isRun = true;
	}
	
	@Override
	public void run() {
		while(isRun) {
			Canvas canvas = null;
            try {
                synchronized (holder) {
                	// lockCanvas can return null while the surface is not ready; the next canvas
                	// call then throws, the exception is printed and the loop tries again.
                	canvas = holder.lockCanvas();
                	if(Constants.scaled) {
                		canvas.setDrawFilter(zoomFilter);
            			canvas.scale(Constants.scaleWidth, Constants.scaleHeight);
            			canvas.save();
                	}
                	canvas.drawColor(Color.BLACK);
                	view.drawGameName(canvas);
                	view.drawBg(canvas);
                	view.drawFront(canvas);
                	
                	Paint p = new Paint();
                	p.setColor(Color.WHITE);
                	p.setTextSize(20);
                	p.setAntiAlias(true);// 设置画笔的锯齿效果
                	Rect rect = new Rect();
                	p.getTextBounds(view.tips, 0, view.tips.length(), rect); 
                	// Centring example: a text width of 200 gives x = 400 - 100 = 300, and the
                	// baseline is 480 - 100 + 20 = 400 in layout coordinates.
                	canvas.drawText(view.tips, Constants.SCREEN_WIDTH/2 - (rect.right-rect.left)/2, Constants.SCREEN_HEIGHT - 100 + 20, p);
                	
                	p.getTextBounds(view.tipString, 0, view.tipString.length(), rect); 
                	canvas.drawText(view.tipString, Constants.SCREEN_WIDTH/2 - (rect.right-rect.left)/2, Constants.SCREEN_HEIGHT - 20, p);
                	
                	if(Constants.scaled) {
                		canvas.restore();
                	}
                	
                	// The sleep runs while the canvas is still locked; it is posted in the finally
                	// block afterwards.
                	Thread.sleep(100);
                }
            } catch(Exception e) {
            	e.printStackTrace();
            } finally {
            	// Posting in finally also runs after an exception, so the surface is never left
            	// locked.
            	if(canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
            }
			
		}
	}
	
}
