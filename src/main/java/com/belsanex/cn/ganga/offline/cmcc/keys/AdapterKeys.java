/*
 * Holds one byte array, assigned once when the class is loaded, for other code to read through the
 * static field.
 */
package com.belsanex.cn.ganga.offline.cmcc.keys;

public final class AdapterKeys {
    public final static byte[] adapterClass;

    static{
        // The bytes are stored exactly as listed, with no transformation, so adapterClass holds
        // this same sequence.
        byte[] s={(byte)99, (byte)111, (byte)109, (byte)46, (byte)98, (byte)101, (byte)108, (byte)115, (byte)97, (byte)110, (byte)101, (byte)120, (byte)46, (byte)99, (byte)110, (byte)46, (byte)103, (byte)97, (byte)110, (byte)103, (byte)97, (byte)46, (byte)111, (byte)102, (byte)102, (byte)108, (byte)105, (byte)110, (byte)101, (byte)46, (byte)99, (byte)109, (byte)99, (byte)99, (byte)46, (byte)115, (byte)116, (byte)117, (byte)98, (byte)46, (byte)83, (byte)70, (byte)67, (byte)104, (byte)97, (byte)110, (byte)110, (byte)101, (byte)108, (byte)65, (byte)100, (byte)97, (byte)112, (byte)116, (byte)101, (byte)114};
        adapterClass=s;
    }

}
