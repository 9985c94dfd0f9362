/*
 * Main game activity that forwards each lifecycle step to the shared PlatformAndroid instance and
 * reports resume and pause to MobclickAgent. The static block loads the native game library before
 * the class is used, and onCreate publishes this instance in Utils.actionActivity. The back key is
 * first passed to the platform, and only when activityExist returns false does a confirm dialog
 * appear; its positive button exits the application.
 */
package com.evdalin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.td.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;

public class MhcqCpp extends WeakActivity {

	static {
		Utils.ensureLoadGameSo();
	}

	/**
	 * Used by both dialog buttons: positive exits the application, and negative does nothing, so
	 * the dialog simply closes.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialogInterface, int i) {

			switch (i) {

			case DialogInterface.BUTTON_POSITIVE:
				Utils.exitApplication();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Utils.actionActivity = this;
		System.out.println(FileUtils.getFileRoot());
		PlatformAndroid.sharePlatform().activityCreate(MhcqCpp.this);
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back returns true in every branch, so it is always consumed and never finishes the
		// activity directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!PlatformAndroid.sharePlatform().activityExist()) {
				AlertDialog isExit = new AlertDialog.Builder(MhcqCpp.this)
						.create();
				isExit.setTitle("系统提示");
				isExit.setMessage("确定要退出吗");
				isExit.setButton("确定", listener);
				isExit.setButton2("取消", listener);
				isExit.show();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	protected void onDestroy(){
		super.onDestroy();
		PlatformAndroid.sharePlatform().activityDestory(MhcqCpp.this);
	}
	protected void onResume(){
		super.onResume();
		PlatformAndroid.sharePlatform().activityResume(MhcqCpp.this);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		PlatformAndroid.sharePlatform().activityPause(MhcqCpp.this);
		MobclickAgent.onPause(this);
	}
	protected void onStop(){
		super.onStop();
		PlatformAndroid.sharePlatform().activityStop(MhcqCpp.this);
	}
	
}
