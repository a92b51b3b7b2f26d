/*
 * Holds extra string params, a MIME type and a CRC32 value. checkCrc picks one of the three mode
 * constants and starts as UNUSE_CRC32.
 */
package com.minelio.util.qiniu;

import java.util.HashMap;

public class PutExtra {
    public HashMap<String, String> params;
    public String mimeType;
    public long crc32;
    public int checkCrc;

    public PutExtra() {
        params = new HashMap<String, String>();
        checkCrc = UNUSE_CRC32;
    }

    public static final int UNUSE_CRC32 = 0;
    public static final int AUTO_CRC32 = 1;
    public static final int SPECIFY_CRC32 = 2;
}
