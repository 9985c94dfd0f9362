/*
 * Checksums a file or an open stream with TDCRC32, reading 4096-byte chunks, and returns lowercase
 * hex padded to eight digits, or null if anything throws.
 */
package td.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CRC {
    /**
     * Opens and closes its own streams in finally, so a missing or unreadable file yields null
     * with nothing left open.
     */
    public static String getCRC(final File file) {
        FileInputStream fis = null;
        DataInputStream dis = null;
        try {
            fis = new FileInputStream(file);
            dis = new DataInputStream( fis );
            final TDCRC32 crc32 = new TDCRC32();
            int len;
            final byte[] buf = new byte[ 4096 ];
            while ((len = dis.read(buf)) != -1) {
                crc32.update(buf, 0, len);
            }
            // Padding keeps short values at eight digits: 0x1a2b becomes "00001a2b".
            return String.format("%08x", crc32.getValue());
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if(dis != null){
            	try {
            		dis.close();
            	} catch (IOException e) {
            	}
            }
        }
        return null;
    }

    /**
     * Reads the stream to its end but leaves it open; closing it is up to the caller.
     */
    public static String getCRC(final DataInputStream dis) {
        try {
            final TDCRC32 crc32 = new TDCRC32();
            int len;
            final byte[] buf = new byte[ 4096 ];
            while ((len = dis.read(buf)) != -1) {
                crc32.update(buf, 0, len);
            }
            return String.format("%08x", crc32.getValue());
        } catch (final Exception e) {
        	e.printStackTrace();
        }
        return null;
    }
}
