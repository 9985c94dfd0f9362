/*
 * Static helpers that share one activity: they load native libraries from a writable root with
 * fallbacks, classify the active network, exit or relaunch the process, and render a view to a
 * bitmap. The activity sits in actionActivity, which getNetStatus, getNetCarrier and
 * restartPackage dereference, so it must be set before they run.
 */
package com.evdalin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.td.loader.vc.Constants;
import com.td.utils.FileUtils;

import java.io.File;

public class Utils {

	public static Activity actionActivity=null;
	public static Activity getActivity(){
		return actionActivity;
	}
	
	/**
	 * Tries three sources and stops at the first that links: a copy already under the root, a
	 * fresh copy from assets, then the system search for fd. Only UnsatisfiedLinkError is caught,
	 * so a failed step is printed and the next one runs.
	 */
	public static void ensureLoadFd(){
		File tofile = new File(FileUtils.getRomRoot() + "libfd.so");
        if(tofile.exists()){
			try {
				System.load(tofile.getAbsolutePath());
				return;
			} catch (UnsatisfiedLinkError e) {
				e.printStackTrace();
			}
        }
		
        try {
            FileUtils.copyAssetsFromFile(getActivity(), "libfd.so", tofile);
            System.load(tofile.getAbsolutePath());
            return;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        
    	try {        	
            System.loadLibrary("fd");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }
	
	
	/**
	 * Overwrites the target with the asset before the first load, retries the file, copies and
	 * loads again, and finally falls back to hellocpp. Nothing is returned, so a caller cannot
	 * tell which attempt, if any, linked.
	 */
	public static void ensureLoadGameSo() {
		File tofile = new File(FileUtils.getRomRoot() + Constants.SO_FILE);
		
		// 从内部file复制出来
        try {
        	FileUtils.copyAssetsFromFile(getActivity(), Constants.SO_FILE, tofile);
            System.load(tofile.getAbsolutePath());
            return;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
		if(tofile.exists()){
			// 该SO文件可能存在，但是存在问题。
			try {
		        System.load(tofile.getAbsolutePath());
		        return;
		    } catch (UnsatisfiedLinkError e) {
		        e.printStackTrace();
		    }
		}
		
		// 从内部file复制出来
        try {
        	 FileUtils.copyAssetsFromFile(getActivity(), Constants.SO_FILE, tofile);
	        System.load(tofile.getAbsolutePath());
	        return;
	    } catch (UnsatisfiedLinkError e) {
	        e.printStackTrace();
	    }

		// 最后尝试加载资源包的
        try {
            System.loadLibrary("hellocpp");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * platformExit runs first so the platform layer shuts down before the process is killed.
	 */
	public static void exitApplication(){
		PlatformAndroid.sharePlatform().platformExit();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);		
		
	}
	
	/**
	 * Codes the connection: 1 for wifi; for mobile, subtype 6 gives 3, subtypes 4, 2 or 1 give 2,
	 * any other gives 4; 5 when nothing is connected. A connected network of another type leaves
	 * 0, so mobile with subtype 2 returns 2.
	 */
	public static int getNetStatus()
	{	
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); 
		int carrier=0;
		if (networkInfo != null && networkInfo.isConnected())   
		{   
		   //说明网络已连接上   
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)   
			{   
			    //说明该网络类型是wifi网络
			    carrier = 1;
			}   
			else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)   
			{   
				if(networkInfo.getSubtype() == 6) 
				{
					//3g
					carrier = 3;
				}
				else if(networkInfo.getSubtype() == 4) 
				{//中国电信
					carrier = 2;
				}
				else if(networkInfo.getSubtype() == 2) 
				{//中国移动
					carrier = 2;
				}
				else if(networkInfo.getSubtype() == 1)
				{//中国联通
					carrier = 2;
				}
				else {
					carrier = 4;
				}						
			}  
		} 
		else
		{
			// 说明网络没有连接上
			carrier = 5;
		}
		return carrier;
	}
	
	/**
	 * Labels the same cases as getNetStatus: "WIFI", a fixed carrier label for subtypes 6, 4, 2
	 * and 1 (6 and 4 share one), the system subtype name otherwise, or an empty string for other
	 * connected types.
	 */
	public static String getNetCarrier() 
	{
		ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo(); 
		String carrier = "";
		if (networkInfo != null && networkInfo.isConnected())   
		{   
		   //说明网络已连接上   
			if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)   
			{   
			    //说明该网络类型是wifi网络
			    carrier = "WIFI";
			}   
			else if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)   
			{   
				if(networkInfo.getSubtype() == 6) 
				{
					//3g
			    	carrier = "中国电信";
				}
				else if(networkInfo.getSubtype() == 4) 
				{//中国电信
					carrier = "中国电信";
				}
				else if(networkInfo.getSubtype() == 2) 
				{//中国移动
					carrier = "中国移动";
				}
				else if(networkInfo.getSubtype() == 1)
				{//中国联通
					carrier = "中国联通";
				}
				else {
					carrier = networkInfo.getSubtypeName();
				}						
			}  
		} 
		else
		{
			// 说明网络没有连接上
			carrier = "无网络";
		}
		return carrier;
	}
	
	/**
	 * The launch intent is started with CLEAR_TOP and NEW_TASK before the activity finishes and
	 * the VM exits.
	 */
	public static void restartPackage()
	{   
		PlatformAndroid.sharePlatform().platformExit();
	    Intent intent = getActivity().getBaseContext().getPackageManager()  
	           .getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());  
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);  
	    getActivity().startActivity(intent);  
	    getActivity().finish();  
	    System.exit(0);
	} 
	public static Bitmap convertViewToBitmap(View view){  
		// Switching the cache off and on drops any stale cache before the rebuild.
		view.setDrawingCacheEnabled(false);
		view.setDrawingCacheEnabled(true); 
	    // UNSPECIFIED specs let the view take its own desired size, which the layout then places
	    // at the origin.
	    view.measure(View.MeasureSpec.makeMeasureSpec(0,   
	         View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,  
	         View.MeasureSpec.UNSPECIFIED)); 
	view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight()); 
	    view.buildDrawingCache(); 
	    // This is the view's own drawing cache, not a copy, so it changes if that cache is rebuilt
	    // or destroyed.
	    Bitmap bitmap = view.getDrawingCache();
	return bitmap;  
	}

}
