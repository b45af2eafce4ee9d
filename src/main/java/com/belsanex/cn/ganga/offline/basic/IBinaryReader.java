/*
 * Reads signed and unsigned integers and length-prefixed UTF-8 strings from bytes.
 */
package com.belsanex.cn.ganga.offline.basic;

public interface IBinaryReader {
    int readU8();

    int readU16();

    int readI32();

    long readU32();

    String readUTF8AsStringWithLength(int lengthBytes);
}
