/*
 * Game activity built on WeakActivity. It reports each lifecycle step to the shared
 * PlatformAndroid instance and reports resume and pause to the MobclickAgent analytics library. On
 * create, it stores itself in a static field and in Utils.actionActivity. Back is consumed, and it
 * opens an exit prompt only when the platform reports that no other activity exists.
 */
package com.td.loader;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;
import com.evdalin.PlatformAndroid;
import com.evdalin.Utils;
import com.evdalin.WeakActivity;

public class SoGameActivity
  extends WeakActivity
{
  static Object activity;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    activity = this;
    Utils.actionActivity = this;
    

    PlatformAndroid.sharePlatform().activityCreate(this);
  }

  
  protected void onDestroy()
  {
    super.onDestroy();
    
    PlatformAndroid.sharePlatform().activityDestory(this);
  }
  
  protected void onResume()
  {
    super.onResume();
    
    PlatformAndroid.sharePlatform().activityResume(this);
    MobclickAgent.onResume(this);
  }
  
  protected void onPause()
  {
    super.onPause();
    
    PlatformAndroid.sharePlatform().activityPause(this);
    MobclickAgent.onPause(this);
  }
  
  protected void onStop()
  {
    super.onStop();
    PlatformAndroid.sharePlatform().activityStop(this);
  }
  
  /**
   * The positive button calls Utils.exitApplication. The negative button does nothing beyond the
   * dialog's own dismissal.
   */
  DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
  {
    public void onClick(DialogInterface dialog, int which)
    {
      switch (which)
      {
      case DialogInterface.BUTTON_POSITIVE: 
        Utils.exitApplication();
        break;
      case DialogInterface.BUTTON_NEGATIVE: 
        break;
      }
    }
  };
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result = true;
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // When the platform reports that an activity exists, back is consumed with no action.
      if (PlatformAndroid.sharePlatform().activityExist())
      {

        
      }
      else
      {
        AlertDialog isExit = new AlertDialog.Builder(this).create();
        isExit.setTitle("系统提示");
        isExit.setMessage("确定要退出吗");
        // setButton and setButton2 attach to the positive and negative buttons, which matches the
        // cases in listener.
        isExit.setButton("确定", this.listener);
        isExit.setButton2("取消", this.listener);
        isExit.show();
      }
    }
    else {
      result = super.onKeyDown(keyCode, event);
    }
    return result;
  }
}
