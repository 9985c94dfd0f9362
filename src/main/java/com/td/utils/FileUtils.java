package com.td.utils;

import android.app.Activity;

import com.evdalin.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the loader keeps its files: the app's own folder (ROM root) and a writable storage folder
 * (file root). Both paths end in a separator.
 */
public class FileUtils {

	private static final String FOLDER = ".mhcq";

	public static String getRomRoot() {
		return Utils.getActivity().getFilesDir().getAbsolutePath() + File.separator;
	}

	/**
	 * Falls back to the ROM root when no writable storage is found, so callers always get a folder
	 * path.
	 */
	public static String getFileRoot() {
		String path = new StorageList(Utils.getActivity()).getWritePath(FOLDER);
		if (path == null) {
			return getRomRoot();
		}
		File root = new File(path, FOLDER);
		// The result of mkdirs is not checked; an existing folder is fine.
		root.mkdirs();
		return root.getAbsolutePath() + File.separator;
	}

	/**
	 * Errors are printed and not rethrown; both streams are closed either way.
	 */
	public static void copyAssetsFromFile(Activity activity, String name, File tofile) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// getParentFile returns null for a bare file name, which ends in the catch below.
			tofile.getParentFile().mkdirs();
			in = activity.getAssets().open(name);
			out = new FileOutputStream(tofile);
			byte[] data = new byte[8192];
			int len;
			while ((len = in.read(data)) != -1) {
				out.write(data, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
