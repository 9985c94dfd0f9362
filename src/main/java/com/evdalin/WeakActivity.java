/*
 * Extends the cocos2d-x activity to hold a screen-bright wake lock only while in the foreground
 * and, when PlatformAndroid.isNeedShowBg() is true, to cover the GL surface with a full-screen
 * image while paused. The lock is taken in onCreate and onResume and released in onPause and
 * onDestroy, with a null field meaning it is released. The image starts as a bundled loading
 * picture; private helpers can replace it with a screenshot of the window, also saved as a PNG.
 */
package com.evdalin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.td.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class WeakActivity extends Cocos2dxActivity {

	/**
	 * Null whenever the lock is not held, which onResume checks before taking it again.
	 */
	PowerManager.WakeLock mWakeLock;

	/**
	 * Created on the first pause that shows the cover, then reused.
	 */
	ImageView cacheView = null;
	Bitmap cacheBitmap = null;
	boolean isFirst = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
		mWakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		
		mWakeLock.acquire(); 
		
		InputStream in = WeakActivity.class.getResourceAsStream("/res/loading_bg.png");
		cacheBitmap = BitmapFactory.decodeStream( in );
		if (in != null) try { in.close(); } catch (IOException e) { e.printStackTrace(); }
	}
	

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}

		if(cacheBitmap != null){
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume after onCreate the lock is still held, so it is not acquired twice;
		// after a pause it was released and nulled, so it is taken again.
		if(mWakeLock == null){
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); 
			mWakeLock = pm.newWakeLock( PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
			
			mWakeLock.acquire(); 
		}
	
		if(PlatformAndroid.isNeedShowBg()){
			if(Cocos2dxGLSurfaceView.getInstance() != null){
				Cocos2dxGLSurfaceView.getInstance().setVisible(true);
			}
			if(cacheView != null){
				cacheView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onPause() {
		if(mWakeLock != null){
			mWakeLock.release();
			mWakeLock = null;
		}
		if(PlatformAndroid.isNeedShowBg()){
			// The root view is cast to FrameLayout so the image stacks over the game view; the
			// else branch rebinds the bitmap in case cacheBitmap was replaced.
			if( cacheView == null ){
				cacheView = new ImageView(this);
				cacheView.setImageBitmap(cacheBitmap);
				cacheView.setLayoutParams(new LinearLayout.LayoutParams
					      (LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
				cacheView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				FrameLayout rootView = (FrameLayout) findViewById(android.R.id.content).getRootView();
				if(rootView != null){
					rootView.addView(cacheView);
				}
			}else{
				cacheView.setImageBitmap(cacheBitmap);
			}
			if(cacheView != null){
				cacheView.setVisibility(View.VISIBLE);
			}
			if(Cocos2dxGLSurfaceView.getInstance() != null){
				Cocos2dxGLSurfaceView.getInstance().setVisible(false);
			}
		}
		// super.onPause runs last, after the cover is shown and the GL view hidden.
		super.onPause();
	}
	private String getWriteScreenPath() {
		String path = FileUtils.getFileRoot() + "/screen/cut.png";
		final File file = new File( path );
		file.getParentFile().mkdirs();
		return path;
	}
	
	private void recycleBitmap(){
		if(cacheBitmap != null){
			cacheBitmap = null;
		}
	}
	
	/**
	 * Replaces the cover image with a fresh capture, which the next pause shows.
	 */
	private void recreateBitmap(){
		recycleBitmap();
		cacheBitmap = GetandSaveCurrentImage();
	}
	
	private Bitmap GetandSaveCurrentImage() 
    {
        //构建Bitmap
        View v = getWindow().getDecorView();
        Display display = getWindowManager().getDefaultDisplay();
        // The decor view is laid out to the full display size before its cache is built, and
        // createBitmap copies that cache so the result outlives destroyDrawingCache.
        v.layout( 0, 0, display.getWidth(), display.getHeight() );
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bm = Bitmap.createBitmap(v.getDrawingCache() );
        v.destroyDrawingCache();
        String mPath = getWriteScreenPath();
        
        try {
            // 截图保存文件
            File sdRoot = new File( mPath );
            if(!sdRoot.exists()){
            	sdRoot.getParentFile().mkdirs();
            	sdRoot.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(sdRoot);
            if(null != fos)
            {
                // The quality argument has no effect on lossless PNG; write errors are printed and
                // the bitmap is still returned.
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

}
