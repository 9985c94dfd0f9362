/*
 * Launcher activity. If PlatformAndroid reports that no download is needed, it jumps straight to
 * MhcqCpp. Otherwise it measures the screen, shows a ProgressView and starts a CheckSoThread bound
 * to that view. enterGame is the way out of the progress screen: it opens SoGameActivity, stops
 * the drawing and check threads by clearing their flags, and finishes. The check thread's pause
 * flag follows the activity's pause and resume.
 */
package com.td.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.Toast;

import com.td.loader.vc.CheckSoThread;
import com.td.loader.vc.Constants;
import com.td.loader.vc.ProgressView;
import com.td.utils.FileUtils;
import com.evdalin.MhcqCpp;
import com.evdalin.PlatformAndroid;
import com.evdalin.Utils;

public class GameLoaderActivity extends Activity
{
  public AlertDialog alertDialog;
  private ProgressView view;
  private CheckSoThread checkThread;
    
  public void onCreate(Bundle savedInstanceState) { super.onCreate(savedInstanceState);
    // The shared context and Utils.actionActivity are set first, so other code sees this activity
    // as current even on the early-exit path.
    Constants.context = this;
    Utils.actionActivity = this;
    
    boolean needDownload = PlatformAndroid.isNeedDownload();
    
    if (!needDownload) {
      Intent intent = new Intent(this, MhcqCpp.class);
      startActivity(intent);
      finish();
      return;
    }
    
    getScreenDimension();   
   
    view = new ProgressView(this);
    setContentView(view);
    
    System.out.println("开启检查线程！");
    if (checkThread == null) {
      checkThread = new CheckSoThread(view);
      checkThread.running = true;
      checkThread.start();
    }
    System.out.println("" + FileUtils.getFileRoot());
  }
  
  /**
   * Scale factors are measured against an 800×480 base. For example, 1280×720 gives scaleWidth 1.6
   * and scaleHeight 1.5. When the real size equals Constants.SCREEN_WIDTH and SCREEN_HEIGHT, the
   * scaled flag and factors keep their earlier values.
   */
  public void getScreenDimension() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    Constants.REAL_SCREEN_WIDTH = dm.widthPixels;
    Constants.REAL_SCREEN_HEIGHT = dm.heightPixels;
    if ((Constants.REAL_SCREEN_WIDTH != Constants.SCREEN_WIDTH) || (Constants.REAL_SCREEN_HEIGHT != Constants.SCREEN_HEIGHT)) {
      Constants.scaled = true;
      Constants.scaleWidth = (Constants.REAL_SCREEN_WIDTH / 800.0F);
      Constants.scaleHeight = (Constants.REAL_SCREEN_HEIGHT / 480.0F);
    }
  }
  
  public void enterGame()
  {
    // Posted to the UI thread, so this can be called from a background thread such as the check
    // thread.
    runOnUiThread(new Runnable() {
      public void run() {
        Intent intent = new Intent(GameLoaderActivity.this, 
          SoGameActivity.class);
        GameLoaderActivity.this.startActivity(intent);
        
        // The threads are stopped by clearing their run flags and dropping the references, without
        // waiting for them to end.
        if (ProgressView.drawThread != null) {
          ProgressView.drawThread.isRun = false;
          ProgressView.drawThread = null;
        }
        if (GameLoaderActivity.this.checkThread != null) {
          GameLoaderActivity.this.checkThread.running = false;
          GameLoaderActivity.this.checkThread = null;
        }
        
        Toast.makeText(GameLoaderActivity.this, "正在为您跳转，请稍后", Toast.LENGTH_LONG).show();
        GameLoaderActivity.this.finish();
      }
    });
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean result = true;
    // Back always shows the exit prompt and returns true. Other keys get the default handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      onCreateDialog();
    } else
      result = super.onKeyDown(keyCode, event);
    return result;
  }
  
  private void onCreateDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("是否退出游戏？");
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton) {
        System.exit(1);
      }
    });
    builder.setNegativeButton("取消", null);
    builder.create().show();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    if (alertDialog != null) {
      alertDialog.dismiss();
    }
    // Both flags are cleared before the reference is dropped, so the thread is left neither
    // running nor paused.
    if (checkThread != null) {
      checkThread.running = false;
      checkThread.isPause = false;
      checkThread = null;
    }
  }
  
  protected void onPause()
  {
    super.onPause();
    if (checkThread != null) {
      // Only the pause flag is set here, and onResume clears it. The thread keeps its running
      // state.
      checkThread.isPause = true;
    }
  }
  
  protected void onResume()
  {
    super.onResume();
    if (checkThread != null) {
      checkThread.isPause = false;
    }
  }
}
