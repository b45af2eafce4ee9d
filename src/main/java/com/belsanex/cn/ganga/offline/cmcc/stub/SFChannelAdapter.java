/*
 * Factory that hands out one shared instance each of the basic, pay and logo adapters, creating
 * each lazily on first request. It ignores the context and channel id arguments. It also reports a
 * numeric id parsed from a fixed byte string and a fixed type code.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;

import com.belsanex.cn.ganga.offline.basic.SFBasicAdapterBase;
import com.belsanex.cn.ganga.offline.basic.SFIAdapterFactory;
import com.belsanex.cn.ganga.offline.basic.SFILogoAdapter;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;

public class SFChannelAdapter implements SFIAdapterFactory {
    private BasicAdapter basicAdapterCMCC;
    private PayAdapter payAdapterCMCC;
    private LogoAdapter logoAdapterCMCC;
    /**
     * These ASCII bytes are turned into a String in getId and parsed by parseHexId.
     */
    private static final byte[] id={0x7b, 0x46, 0x30, 0x31, 0x32, 0x33, 0x45, 0x35, 0x31, 0x2d, 0x34, 0x32, 0x37, 0x30, 0x32, 0x42, 0x38, 0x42, 0x7d};//cmcc

    /**
     * Returns the cached instance. If construction throws, the error is printed, null is returned
     * and the next call tries again.
     */
    @Override
    public SFBasicAdapterBase createBasicAdapter(Context context,
                                                       String channelId){
        BasicAdapter b=null;

        try{
            if(this.basicAdapterCMCC==null){
                this.basicAdapterCMCC=new BasicAdapter();
            }
            b=this.basicAdapterCMCC;
        }
        catch(Throwable e){
            e.printStackTrace();
        }
        return b;
    }
    @Override
    public SFPayAdapter createPayAdapter(Context context, String channelId) {
        PayAdapter p=null;

        try{
            if(this.payAdapterCMCC==null){
                this.payAdapterCMCC=new PayAdapter();
            }
            p=this.payAdapterCMCC;
        }
        catch(Throwable e){
            e.printStackTrace();
        }
        return p;
    }
    @Override
    public SFILogoAdapter createLogoAdapter(Context context, String channelId) {
        LogoAdapter l=null;

        try{
            if(this.logoAdapterCMCC==null){
                this.logoAdapterCMCC=new LogoAdapter();
            }
            l=this.logoAdapterCMCC;
        }
        catch(Throwable e){
            e.printStackTrace();
        }
        return l;
    }

    @Override
    public long getId() {
        // Builds a new String on each call using the platform default charset.
        return SFUtilsInterface.parseHexId(new String(id));
    }

    @Override
    public int getType() {
        // Fixed type code returned for this factory.
        return 21;
    }
}
