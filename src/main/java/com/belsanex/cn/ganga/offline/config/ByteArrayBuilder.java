/*
 * Adds big-endian writers to ByteArrayOutputStream, building each wide value from narrower ones.
 * writeI64 writes two I32 halves, each I32 writes two I16s, and each I16 writes two bytes.
 */
package com.belsanex.cn.ganga.offline.config;

import com.belsanex.cn.ganga.offline.basic.IBinaryWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public final class ByteArrayBuilder extends ByteArrayOutputStream implements IBinaryWriter {
    public final int getLength() {
        return size();
    }

    public final void writeI16(int value) {
        // write(int) keeps only the low 8 bits, so no mask is needed: 0x1234 gives 0x12 and then
        // 0x34.
        write(value >> 8);
        write(value);
    }

    public final void writeI32(int value) {
        writeI16(value >> 16);
        writeI16(value);
    }

    public final void writeU32(long value) {
        // Only the low 32 bits are kept, so the value takes 4 bytes, the same as writeI32.
        writeI32((int) value);
    }

    public final void writeI64(long value) {
        writeI32((int) (value >> 32));
        writeI32((int) value);
    }

    public final void writeUTF8WithLength(String value, int lengthBytes) {
        byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
        if (lengthBytes == 1) {
            write(bytes.length);
        } else if (lengthBytes == 2) {
            writeI16(bytes.length);
        } else {
            writeI32(bytes.length);
        }
        write(bytes, 0, bytes.length);
    }

    /**
     * Overwrites bytes already written, through the protected buf. offset + 3 must be below
     * getLength() for the patched bytes to be part of the output.
     */
    public final void writeI32At(int value, int offset) {
        for (int i = 0; i < 4; ++i) {
            buf[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }
}
