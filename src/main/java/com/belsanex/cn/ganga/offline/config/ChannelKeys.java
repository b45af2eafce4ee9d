/*
 * Holds fixed byte-array constants, a config magic number and carrier codes. The arrays are filled
 * in place by the static block, not passed through ByteDecoder.
 */
package com.belsanex.cn.ganga.offline.config;

public final class ChannelKeys {
    /**
     * Each array is assigned exactly once in its own block below, as the final fields require.
     */
    public final static byte[] RESOURCE_PREFIX;
    public final static byte[] RESOURCE_SUFFIX;
    public final static byte[] DATA_DIR_NAME;
    public final static byte[] CONFIG_FILE_NAME;
    /**
     * SFChannelAdapterAHelper.getId turns this into a String and hands it to parseHexId, so its
     * text may hold only braces, hyphens and at most sixteen hex digits.
     */
    public final static byte[] EMPTY_CHANNEL_HEX;

    public final static int CONFIG_MAGIC = 0x5346474F;
    public final static int CARRIER_UNKNOWN = 0;
    public final static int CARRIER_MOBILE = 1;
    public final static int CARRIER_UNICOM = 2;
    /**
     * The nonzero carrier codes are 1, 2 and 4, so each is a separate bit.
     */
    public final static int CARRIER_TELECOM = 4;

    static{
        {
            // Each inner block scopes its own local s, so the same name can be reused for every
            // constant.
            byte[] s={(byte)47, (byte)115, (byte)102, (byte)100, (byte)97, (byte)116, (byte)97, (byte)47};
            RESOURCE_PREFIX=s;
        }
        {
            byte[] s={(byte)99, (byte)104, (byte)97, (byte)110, (byte)110, (byte)101, (byte)108, (byte)115, (byte)46, (byte)100, (byte)97, (byte)116, (byte)97};
            RESOURCE_SUFFIX=s;
        }
        {
            byte[] s={(byte)115, (byte)102, (byte)100, (byte)97, (byte)116, (byte)97};
            DATA_DIR_NAME=s;
        }
        {
            byte[] s={(byte)99, (byte)104, (byte)97, (byte)110, (byte)110, (byte)101, (byte)108, (byte)46, (byte)99, (byte)102, (byte)103};
            CONFIG_FILE_NAME=s;
        }
        {
            byte[] s={(byte)123, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)45, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)48, (byte)125};
            EMPTY_CHANNEL_HEX=s;
        }
    }

}
