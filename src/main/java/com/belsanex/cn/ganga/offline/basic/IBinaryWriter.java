/*
 * Appends integers, raw bytes and length-prefixed UTF-8 strings to a byte array, and can patch a
 * 32-bit value already written at an offset.
 */
package com.belsanex.cn.ganga.offline.basic;

public interface IBinaryWriter {
    void write(byte[] bytes, int offset, int length);

    byte[] toByteArray();

    int getLength();

    void writeI16(int value);

    void writeI32(int value);

    void writeU32(long value);

    void writeI64(long value);

    void writeUTF8WithLength(String value, int lengthBytes);

    void writeI32At(int value, int offset);
}
