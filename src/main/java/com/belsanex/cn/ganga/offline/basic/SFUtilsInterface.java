/*
 * Static entry points for the channel adapters, each forwarding to the config, device or model
 * classes. They cover readers, writers and the byte decoder for config data, the paid-state and
 * payment calls, lookups of a channel entry by adapter class name, and a buffer of pay result
 * records. addReport only appends to one in-memory buffer shared by the whole process. Nothing
 * reaches disk until saveReports appends that buffer to report.data and then empties it.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

import com.belsanex.cn.ganga.offline.config.BinaryReader;
import com.belsanex.cn.ganga.offline.config.ByteArrayBuilder;
import com.belsanex.cn.ganga.offline.config.ByteDecoder;
import com.belsanex.cn.ganga.offline.config.ChannelKeys;
import com.belsanex.cn.ganga.offline.config.ChannelManager;
import com.belsanex.cn.ganga.offline.config.DeviceUtils;
import com.belsanex.cn.ganga.offline.model.ChannelEntry;
import com.belsanex.cn.ganga.offline.model.SFActivityBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

// What the channel adapters call of the SDK
public final class SFUtilsInterface {
    /**
     * A single buffer for the process: addReport fills it and saveReports drains it.
     */
    private static final ByteArrayBuilder pendingReports = new ByteArrayBuilder();

    public static String resourcePrefix() {
        return new String(ChannelKeys.RESOURCE_PREFIX);
    }

    public static String configName() {
        return "config";
    }

    public static IBinaryWriter newWriter() {
        return new ByteArrayBuilder();
    }

    public static IBinaryReader newReader(byte[] bytes) {
        return new BinaryReader(bytes);
    }

    /**
     * ByteDecoder XORs every byte with the low 8 bits of key into a new array, so applying it
     * twice with the same key gives back the input.
     */
    public static byte[] decode(byte[] bytes, int key) {
        return ByteDecoder.decode(bytes, key);
    }

    public static int configMagic() {
        return ChannelKeys.CONFIG_MAGIC;
    }

    public static boolean isPaid(Context context, String payPointId, int priceType, int count) {
        return DeviceUtils.isPaid(context, payPointId, priceType, count);
    }

    public static void reportPayment(Context context, int productId, int priceType, int count) {
        DeviceUtils.reportPayment(context, productId, priceType, count);
    }

    public static void setActive(boolean active) {
        DeviceUtils.setActive(active);
    }

    public static long getAppId() {
        return DeviceUtils.getAppId();
    }

    public static Context getCtx() {
        return DeviceUtils.getAppContext();
    }

    public static long parseHexId(String hexId) {
        return SFActivityBridge.parseHexId(hexId);
    }

    // the version of the channel whose adapter factory is className
    public static int getVersion(String className) {
        ChannelEntry entry = findChannel(className);
        // 0 means that no entry has that name or that the channel list is null.
        return entry == null ? 0 : entry.version;
    }

    // the channel's name (its appId)
    public static String getChannel(String className) {
        ChannelEntry entry = findChannel(className);
        // Returns the empty string when no entry matches.
        return entry == null ? "" : entry.appId;
    }

    private static ChannelEntry findChannel(String className) {
        // A null channel list counts as no match, and the method returns null.
        if (ChannelManager.getInstance().channels != null) {
            for (Iterator iter = ChannelManager.getInstance().channels.iterator(); iter.hasNext();) {
                ChannelEntry entry = (ChannelEntry) iter.next();
                // The first entry whose name equals className is returned, so any later duplicates
                // are never reached.
                if (entry.name.equals(className)) {
                    return entry;
                }
            }
        }
        return null;
    }

    // keeps a pay result record until saveReports() writes it
    public static void addReport(byte[] data, int length) {
        // Copies the first length bytes of data. A length larger than data makes
        // ByteArrayOutputStream throw.
        pendingReports.write(data, 0, length);
    }

    // appends the pending records to report.data in the data dir
    public static void saveReports(Context context) {
        // With nothing pending, no file is opened or created.
        if (pendingReports.getLength() == 0) {
            return;
        }
        try {
            // The true argument opens the file for appending, so records from earlier saves stay
            // ahead of these.
            FileOutputStream out = new FileOutputStream(new File(DeviceUtils.getDataDir(), "report.data"), true);
            try {
                pendingReports.writeTo(out);
            } finally {
                out.close();
            }
        } catch (Throwable e) {
            // A failed write only prints its stack trace, and the caller is not told.
            e.printStackTrace();
        }
        // This runs after a failed write too, so pending records that did not reach the file are
        // dropped.
        pendingReports.reset();
    }
}
