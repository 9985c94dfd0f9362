package td.utils;

import java.util.zip.CRC32;

/**
 * The CRC-32 that CRC.getCRC feeds; the JDK's CRC32 does the work.
 */
public class TDCRC32 extends CRC32 {
}
