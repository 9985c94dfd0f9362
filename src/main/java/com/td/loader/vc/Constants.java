/*
 * Holds process-wide static state shared by the loader threads: the activity context and the
 * loaded game class, server endpoints, screen scaling, the proxy toggle, the latest update answers
 * written by CheckThread, and file names under the file root. It also provides helpers for free
 * external storage, a random loading tip and native library loading.
 */
package com.td.loader.vc;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class Constants {
	
	/**
	 * Must be set before CheckThread runs, which uses it for the package name, the package manager
	 * and starting the installer.
	 */
	public static Activity context;
	/**
	 * Set by CheckThread.loadJar; null until that step succeeds.
	 */
	public static Class gameActivity;
	
	public static final String ip = "192.168.59.142:3000/jfinal_resouce_server";
	public static final String UPDATE_URI = "http://" + ip + "/update";
	public static final String UPDATE_APK_URI = "http://" + ip + "/update/apk.jsp";
	public static final String DOWN_URI = "http://cdn.example/tafang/so/";
	
	public static int REAL_SCREEN_WIDTH = 800;
	public static int REAL_SCREEN_HEIGHT = 480;
	public static final int SCREEN_WIDTH = 800;
	public static final int SCREEN_HEIGHT = 480;
	/**
	 * Used by DrawThread only while scaled is true, to map the 800x480 layout onto the real
	 * screen.
	 */
	public static float scaleWidth;
	public static float scaleHeight;
	public static boolean scaled = false;
	
	/**
	 * Flipped by CheckThread after each failed request, so attempts alternate between direct and
	 * proxied connections.
	 */
	public static boolean needProxy = false;
	
	/**
	 * This field and the next three are filled by CheckThread.checkVersion in the order the server
	 * sends them.
	 */
	public static String LAST_VERSION;
	
	public static String LAST_URI;
	
	public static String LAST_CRC;
	
	public static String FULL_CRC;
	
	public static String LAST_PATH;
	
	public static final String LAST_VERSION_FILE = "crc";
	
	public static final String LAST_PACKAGE = "now.so";
	
	public static final String LAST_PACKAGE_ZIP = "now.so.z";
	
	public static final String RESOURCE_LIST_FILE_NAME = "resources.crc";
	
	/**
	 * Evaluated once, when the class is loaded.
	 */
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.mhcq/";
	
	public static String VERSION_FILE = "version.txt";
	public static String SO_FILE = "libhellocpp.so";
	public static String DIFF_FILE = "path.diff";
	public static String NEW_FILE = "libhellocpp.so.new";
	public static String APK_FILE = "dsj.apk";
	
	public static boolean IS_SO = false;
	
	public static final String[] AllTips = new String[] {
		"欢迎来到塔防江湖，正在为您加载游戏"
	};
	
	/**
	 * Returns free bytes on external storage minus 4 reserved blocks, capped at Integer.MAX_VALUE.
	 * For example, 1000 free blocks of 4096 bytes gives 996*4096 = 4,079,616. Any error returns 0.
	 */
	public static int ExternalStorageFree(){
		int value = 0;
		try{
			//取得sdcard文件路径    
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			File file = new File(sdcard);
			StatFs statFs = new StatFs(file.getPath());  
			//获取block的SIZE   
			long blocSize = statFs.getBlockSize();   
			//可用的Block数量，保留4个
			long availableBlocks2 = statFs.getAvailableBlocks() - 4;
			availableBlocks2 *= blocSize;
			value = (int) Math.min(availableBlocks2, Integer.MAX_VALUE);
		} catch(Exception e){  
			value = 0;
		} 
		return value;
	}
	
	public static String getRandomTip() {
		// Math.random is in [0,1), so the floored product is always a valid index; with one entry
		// it is always 0.
		return AllTips[(int)(Math.random() * AllTips.length)];
	}

	/**
	 * A link failure is printed but not rethrown, so the caller goes on without the native
	 * library.
	 */
	public static void loadSo(String so) {
		try {
			System.load(so);
		} catch(UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		
	}
	
}
