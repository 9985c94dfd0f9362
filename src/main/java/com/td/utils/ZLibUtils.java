package com.td.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Inflates a zlib-packed file in place.
 */
public class ZLibUtils {

	/**
	 * @return 0 when the file held zlib data and now holds it inflated; 1 when it could not be
	 *         inflated, in which case the file is left as it was.
	 */
	public static int unzipOneFile(File file) {
		try {
			// The whole inflated content is held in memory first, so the file is opened for
			// writing only after inflation has succeeded.
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InflaterInputStream in = new InflaterInputStream(new FileInputStream(file));
			try {
				byte[] data = new byte[8192];
				int len;
				while ((len = in.read(data)) != -1) {
					bos.write(data, 0, len);
				}
			} finally {
				in.close();
			}
			// Opening the output truncates the file; this happens only after the input is closed.
			FileOutputStream out = new FileOutputStream(file);
			bos.writeTo(out);
			out.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}
}
