/*
 * Proxy activity that loads a game activity class from a dex file at runtime and forwards its
 * lifecycle, menu, touch, trackball, key and configuration callbacks to an instance of that class
 * by reflection. onCreate loads the class once into the shared Constants.gameActivity, builds it
 * with this activity as the constructor argument, and invokes the onCreate declared by the
 * instance's superclass. Each forwarding method looks up the same-named method on that superclass
 * and returns its result, or a default value if lookup or invocation throws. The overloads that
 * take an extra boolean skip forwarding and call this activity's own Activity implementation.
 */
package com.td.loader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.td.loader.vc.Constants;
import com.td.utils.FileUtils;
import com.evdalin.Utils;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class GameActivityOld
  extends Activity
{
  /**
   * Static, so the loaded instance is shared across all instances of this activity until onDestroy
   * clears it.
   */
  static Object activity;
  
  /**
   * The dex path is the file root plus Constants.SO_FILE, and optimized output goes to the app's
   * files directory. The parent is GameLoaderActivity's class loader, so types from the app
   * resolve to the same classes. If loading fails, gameActivity stays null, and the constructor
   * lookup in onCreate throws and finishes the activity.
   */
  private void loadJar()
  {
    ClassLoader classLoader = new DexClassLoader(FileUtils.getFileRoot() + Constants.SO_FILE, getFilesDir().getAbsolutePath(), null, GameLoaderActivity.class.getClassLoader());
    try
    {
      Constants.gameActivity = classLoader.loadClass("com.td.loader.GameActivity");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Constants.context = this;
    Utils.actionActivity = this;
    try
    {
      // The loaded class is cached in Constants, so later launches in the same process skip
      // loading the dex again.
      if (Constants.gameActivity == null) {
        loadJar();
      }
      // Takes the first declared constructor. Java does not specify the order of
      // getDeclaredConstructors, so the loaded class needs a single constructor that accepts this
      // activity.
      Constructor<?>[] ctorlist = Constants.gameActivity.getDeclaredConstructors();
      Constructor<?> constructor = ctorlist[0];
      
      activity = constructor.newInstance(new Object[] { this });
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Finishing and returning here keeps the forwarded onCreate from running against a missing
      // instance.
      finish();
      return;
    }
    try
    {
      // getDeclaredMethod on the superclass finds only methods declared directly on the loaded
      // class's immediate parent. A method defined on the loaded class itself, or higher up the
      // hierarchy, is not found.
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onCreate", new Class[] { Bundle.class });
      method.invoke(activity, new Object[] { savedInstanceState });
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    boolean result = false;
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onCreateOptionsMenu", new Class[] { Menu.class });
      // Any exception is swallowed and false is returned, so a failed forward behaves as "no menu
      // shown".
      result = ((Boolean)method.invoke(activity, new Object[] { menu }))
        .booleanValue();
    }
    catch (Exception e) {}
    return result;
  }
  
  public boolean onOptionsItemSelected(MenuItem menu)
  {
    boolean result = false;
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onOptionsItemSelected", new Class[] { MenuItem.class });
      result = ((Boolean)method.invoke(activity, new Object[] { menu }))
        .booleanValue();
    }
    catch (Exception e) {}
    return result;
  }
  
  public void onOptionsMenuClosed(Menu menu)
  {
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onOptionsMenuClosed", new Class[] { Menu.class });
      method.invoke(activity, new Object[] { menu });
    }
    catch (Exception e) {}
  }
  
  protected void onPause()
  {
    try
    {
      // The loaded instance is paused before the Activity's own onPause. Resume, stop and destroy
      // follow the same order.
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onPause", new Class[0]);
      method.invoke(activity, new Object[0]);
    }
    catch (Exception e) {}
    super.onPause();
  }
  
  protected void onResume()
  {
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onResume", new Class[0]);
      method.invoke(activity, new Object[0]);
    }
    catch (Exception e) {}
    super.onResume();
  }
  
  protected void onStop()
  {
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onStop", new Class[0]);
      method.invoke(activity, new Object[0]);
    }
    catch (Exception e) {}
    super.onStop();
  }
  
  protected void onDestroy()
  {
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onDestroy", new Class[0]);
      method.invoke(activity, new Object[0]);
    }
    catch (Exception e) {}
    // After this, a late callback dereferences null inside its try block. The exception is
    // swallowed and the default result is returned.
    activity = null;
    super.onDestroy();
  }
  
  public boolean onTouchEvent(MotionEvent event)
  {
    boolean result = false;
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onTouchEvent", new Class[] { MotionEvent.class });
      result = ((Boolean)method.invoke(activity, new Object[] { event }))
        .booleanValue();
    }
    catch (Exception e) {}
    return result;
  }
  
  public boolean onTrackballEvent(MotionEvent event)
  {
    boolean result = false;
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onTrackballEvent", new Class[] { MotionEvent.class });
      result = ((Boolean)method.invoke(activity, new Object[] { event }))
        .booleanValue();
    }
    catch (Exception e) {}
    return result;
  }
  
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean result = true;
    // Menu and volume keys go straight to the default Activity handling and are never forwarded.
    if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
      return super.onKeyDown(keyCode, event);
    }
    // Back is consumed here and shows the exit prompt. It never reaches the loaded instance.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      onCreateDialog();
      return result;
    } else if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
      return super.onKeyDown(keyCode, event);
    }
    // Other keys are forwarded, and the result stays false if the forward fails.
    result = false;
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onKeyDown", new Class[] { Integer.TYPE, KeyEvent.class });
      result = ((Boolean)method.invoke(activity, new Object[] { Integer.valueOf(keyCode), event }))
        .booleanValue();
    }
    catch (Exception e) {}
    return result;
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    boolean result = false;
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onKeyUp", new Class[] { Integer.TYPE, KeyEvent.class });
      result = ((Boolean)method.invoke(activity, new Object[] { Integer.valueOf(keyCode), event }))
        .booleanValue();
    }
    catch (Exception e) {}
    return result;
  }
  
  public void onConfigurationChanged(Configuration newConfig)
  {
    try
    {
      Method method = activity.getClass().getSuperclass()
        .getDeclaredMethod("onConfigurationChanged", new Class[] { Configuration.class });
      method.invoke(activity, new Object[] { newConfig });
    }
    catch (Exception e) {}
    super.onConfigurationChanged(newConfig);
  }
  
  /**
   * Confirming calls System.exit(1), which ends the whole process. Cancel only closes the dialog.
   */
  private void onCreateDialog()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage("是否退出游戏？");
    builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
    {
      public void onClick(DialogInterface dialog, int whichButton)
      {
        System.exit(1);
      }
    });
    builder.setNegativeButton("取消", null);
    builder.create().show();
  }
  
  /**
   * The boolean argument is ignored. These overloads run the default Activity behaviour for the
   * matching callback.
   */
  public boolean onCreateOptionsMenu(Menu menu, boolean superresult)
  {
    return super.onCreateOptionsMenu(menu);
  }
  
  public boolean onOptionsItemSelected(MenuItem item, boolean superresult)
  {
    return super.onOptionsItemSelected(item);
  }
  
  public void onOptionsMenuClosed(Menu menu, boolean superresult)
  {
    super.onOptionsMenuClosed(menu);
  }
  
  public boolean onTouchEvent(MotionEvent event, boolean superresult)
  {
    return super.onTouchEvent(event);
  }
  
  public boolean onTrackballEvent(MotionEvent event, boolean superresult)
  {
    return super.onTrackballEvent(event);
  }
  
  /**
   * Every key code ends in Activity.onKeyDown, whichever branch is taken.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event, boolean superresult)
  {
    if ((keyCode == KeyEvent.KEYCODE_MENU) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
      return super.onKeyDown(keyCode, event);
    }
    return super.onKeyDown(keyCode, event);
  }
  
  public boolean onKeyUp(int keyCode, KeyEvent event, boolean superresult)
  {
    return super.onKeyUp(keyCode, event);
  }
  
  public void onConfigurationChanged(Configuration newConfig, boolean superresult)
  {
    super.onConfigurationChanged(newConfig);
  }
}
