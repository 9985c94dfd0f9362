/*
 * Finds writable storage roots by calling StorageManager's getVolumePaths through reflection and
 * test-writing a file in each root. getWritePath prefers a writable root that already contains the
 * given sub-path, then the first writable root, then the external storage directory if it is
 * writable, and otherwise returns null.
 */
package com.td.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 直接找到所有可以写入的空间路径
 */
public class StorageList {
    private StorageManager mStorageManager;
    private Method mMethodGetPaths;
    private Activity mActivity;

    public StorageList(Activity _activity) {
        mActivity = _activity;
        // With a null activity, both the manager and the method stay null. The invoke in
        // getVolumePaths then throws, and the catch-all turns that into an empty array.
        if (mActivity != null) {
            mStorageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
            try {
                // getVolumePaths is looked up by name at runtime. If it is absent, the method
                // stays null and gives the same empty result.
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

    }

    /** 获取所有的路径 */
    public String[] getVolumePaths() {
        // This empty array is returned when reflection fails in any way, so callers never get
        // null.
        String[] paths = new String[0];
        try {
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /** 获取所有可写空间路径 */
    public ArrayList<String> getCanWritePaths() {
        String[] allPath = getVolumePaths();
        ArrayList<String> alls = new ArrayList<String>();
        for (String path : allPath) {
            if (isCanWrite(path)) {
                alls.add(path);
            }
        }
        return alls;
    }

    /** 检测某个路径是否可写 */
    public boolean isCanWrite(String testFolder) {
        boolean isCan = true;
        // A folder counts as writable only if opening and writing this probe file succeed, and the
        // file is not deleted afterwards. A folder that does not exist fails the open and gives
        // false.
        File file = new File(testFolder, "mhcq.onlyForTestCanWrite");
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write("this is a test".getBytes());
            // The stream is closed again in finally; closing an already closed FileOutputStream
            // has no effect.
            out.close();
        } catch (IOException e) {
            isCan = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        System.out.println("Check the path is = " + testFolder + " is can write = " + isCan);
        return isCan;
    }

    /** 获取一个可写的统一文件夹路径 */
    public String getWritePath(String mayPath) {
        String result = null;
        ArrayList<String> alls = getCanWritePaths();
        // Example: if roots A and B are both writable and only B contains mayPath, B is returned;
        // if neither contains it, A is returned.
        for (String path : alls) {
            File file = new File(path + File.separator + mayPath);
            if (file.exists()) {
                result = path;
                break;
            }
        }
        if (result == null && alls.size() > 0) {
            result = alls.get(0);
        }

        // Reached only when no volume root is writable, including when reflection gave an empty
        // list.
        if (result == null) {// 直接制定SD卡路径
            result = getWriteSdPath();
        }

        return result;
    }

    /**
     * Returns the absolute path of the external storage directory, or null when the probe write
     * there fails.
     */
    public String getWriteSdPath() {
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!isCanWrite(sdPath)) {
            sdPath = null;
        }
        return sdPath;
    }

}
