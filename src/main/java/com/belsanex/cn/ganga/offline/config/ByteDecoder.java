package com.belsanex.cn.ganga.offline.config;

public final class ByteDecoder {
    // XOR with the key: decoding and encoding are the same step
    public static byte[] decode(byte[] data, int key) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; ++i) {
            out[i] = (byte) (data[i] ^ key);
        }
        return out;
    }
}
