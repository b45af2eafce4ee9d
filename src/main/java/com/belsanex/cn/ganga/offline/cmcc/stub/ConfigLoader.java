/*
 * Loads a channel configuration once from a bundled resource and caches it in a static field.
 * getConfig reads the whole resource stream into a binary writer and hands the bytes to
 * parseConfig. parseConfig decodes them, checks a magic number and fills a ChannelConfig with app
 * fields and a list of pay points. Any failure leaves the cached config null, so the next call
 * tries the load again.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import com.belsanex.cn.ganga.offline.basic.IBinaryReader;
import com.belsanex.cn.ganga.offline.basic.IBinaryWriter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;

import java.io.InputStream;

public class ConfigLoader {
    private static ChannelConfig config;
    private static ConfigLoader instance;

    private ConfigLoader() {
    }

    /**
     * Lazy singleton with no synchronization, so the first caller creates the instance.
     */
    public static ConfigLoader getInstance() {
        if (instance == null) {
            instance = new ConfigLoader();
        }
        return instance;
    }

    /**
     * Returns null when the resource cannot be read or parsed. A null result makes the next call
     * attempt a fresh load.
     */
    public final ChannelConfig getConfig() {
        if (config == null) {
            try {
                InputStream is=ConfigLoader.class.getResourceAsStream(SFUtilsInterface.resourcePrefix() + SFUtilsInterface.configName() + "_cmcc.data");

                IBinaryWriter w=SFUtilsInterface.newWriter();

                int count=-1;
                byte[] bs=new byte[4096];

                // read returns -1 at end of stream and may return 0, so only positive counts are
                // copied and only a negative count ends the loop.
                while(true){
                    count=is.read(bs, 0, bs.length);
                    if(count<0){
                        break;
                    }
                    else if(count>0){
                        w.write(bs, 0, count);
                    }
                }

                // parseConfig assigns the static field before validating, so a failed parse has to
                // clear it here.
                if(!parseConfig(w.toByteArray())){
                    config=null;
                }
            }
            catch(Throwable e){

            }
        }

        return config;
    }

    /**
     * Sets the static config as a side effect. It returns true only after every field and the
     * trailing byte have been read.
     */
    private static boolean parseConfig(byte[] bs){

        boolean parseSuccessed=false;

        try{
            config=new ChannelConfig();

            bs=SFUtilsInterface.decode(bs, 7);

            IBinaryReader r=SFUtilsInterface.newReader(bs);

            // The first four bytes after decoding must equal the expected magic value, or the data
            // is rejected.
            int magic=(int)r.readU32();

            if(magic!=SFUtilsInterface.configMagic()){
                return parseSuccessed;
            }

            // Strings carry a 2-byte length prefix, and the order of these reads is the data
            // layout.
            config.appId=r.readUTF8AsStringWithLength(2);
            config.appKey=r.readUTF8AsStringWithLength(2);
            config.channelCode=r.readUTF8AsStringWithLength(2);
            config.showLogo=r.readU8();
            config.exitEnabled=r.readU8();
            // A 16-bit count of pay points follows, each a fixed sequence of fields; a count of 0
            // yields an empty list.
            int i=r.readU16();
            for (int j = 0; j < i; ++j) {
                PayPoint p=new PayPoint();
                p.steps=r.readU16();
                p.pointId=r.readU16();
                p.price=r.readI32();
                p.payCode=r.readUTF8AsStringWithLength(2);
                p.smsFlag=r.readU16();
                p.confirmFlag=r.readU16();
                p.priceType=r.readU16();
                p.count=r.readI32();

                config.pricePoints.add(p);
            }
            // The trailing byte is read but unused, and a buffer too short to hold it throws here
            // and fails the parse.
            r.readU8();
            parseSuccessed=true;

            return parseSuccessed;
        }
        catch(Throwable e){

        }

        return parseSuccessed;
    }
}
