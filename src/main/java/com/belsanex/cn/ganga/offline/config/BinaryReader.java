/*
 * Reads big-endian values in sequence from a wrapped byte array, and each read moves the
 * ByteBuffer position forward. Unsigned reads mask away the sign bits. Strings carry a length
 * prefix of 1, 2 or 4 bytes.
 */
package com.belsanex.cn.ganga.offline.config;

import com.belsanex.cn.ganga.offline.basic.IBinaryReader;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class BinaryReader implements IBinaryReader {
    private final ByteBuffer buffer;

    public BinaryReader(byte[] data) {
        buffer = ByteBuffer.wrap(data);
    }

    public final int readI8() {
        return buffer.get();
    }

    public final int readU8() {
        // A byte 0xFF gives 255 here and -1 from readI8.
        return buffer.get() & 0xFF;
    }

    public final int readI16() {
        return buffer.getShort();
    }

    public final int readU16() {
        return buffer.getShort() & 0xFFFF;
    }

    public final int readI32() {
        return buffer.getInt();
    }

    public final long readU32() {
        return buffer.getInt() & 0xFFFFFFFFL;
    }

    public final long readI64() {
        return buffer.getLong();
    }

    public final String readUTF8AsStringWithLength(int lengthBytes) {
        // Any lengthBytes other than 1 or 2 reads a signed 32-bit length, for example 4.
        int length = lengthBytes == 1 ? readU8() : lengthBytes == 2 ? readU16() : readI32();
        byte[] bytes = new byte[length];
        buffer.get(bytes);
        return new String(bytes, Charset.forName("UTF-8"));
    }
}
