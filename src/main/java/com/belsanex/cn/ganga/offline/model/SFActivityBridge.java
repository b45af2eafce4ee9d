/*
 * Holds a channel key and flags, plus helpers that turn a braced hex id into a long and read the
 * adapter class name.
 */
package com.belsanex.cn.ganga.offline.model;

import android.content.Context;

import com.belsanex.cn.ganga.offline.cmcc.keys.AdapterKeys;

public final class SFActivityBridge {
    public long channelKey;
    public int flags;

    // "{F0123E51-42702B8B}" gives 0xF0123E5142702B8BL
    public static long parseHexId(String id) {
        // Having no hex digits or more than sixteen makes parseUnsignedLong throw
        // NumberFormatException.
        return Long.parseUnsignedLong(id.replaceAll("[{}-]", ""), 16);
    }

    /**
     * The context is unused; the bytes are read with the platform default charset.
     */
    public static String loadSafeName(Context context) {
        return new String(AdapterKeys.adapterClass);
    }
}
