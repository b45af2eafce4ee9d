/*
 * Picks a channel name for the app from an encoded channel list bundled as a class resource; when
 * the list has several entries, it matches each entry's network mask against the carrier of a
 * ready SIM. getChannel loads the list into channels once, sorts it with PriorityComparator and
 * caches the chosen name. getChannelId then reads one encoded record from a file in
 * DeviceUtils.getCacheDir() and maps its key to a channel entry's name. Both results are cached in
 * instance fields of the shared instance. Most read and parse failures are caught and end in false
 * or a fallback name.
 */
package com.belsanex.cn.ganga.offline.config;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.belsanex.cn.ganga.offline.model.ChannelEntry;
import com.belsanex.cn.ganga.offline.model.SFActivityBridge;
import com.belsanex.cn.ganga.offline.sf.SFChannelAdapterAHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ChannelManager {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static ChannelManager instance = null;
    /**
     * ChannelEntry list from the bundled resource; null until parseChannelList runs.
     * parseChannelList assigns it before reading, so after a failed parse it stays non-null with
     * whatever entries were read, and loadChannelList returns true on later calls.
     */
    public List channels;
    /**
     * Record from the last parseSingleConfig call; replaced by a fresh object each time
     * loadConfigFile parses the file.
     */
    public SFActivityBridge config;
    /**
     * Result of getChannel; once non-null it is returned without looking again.
     */
    private String channelCache = null;
    public String channelId = null;
    /**
     * Result of getChannelId; once non-null it is returned without looking again.
     */
    private String channelIdCache = null;

    private ChannelManager() {
    }

    // Maps an MCC+MNC operator code to its carrier flag
    private static int mobileCodeToNetwork(String mobileCode) {
        boolean codeMatch = false;
        // Each group of codes maps to one carrier flag, and null or any other code gives
        // CARRIER_UNKNOWN. getChannel tests the flag as bits against ChannelEntry.networkMask.
        if (mobileCode != null && (mobileCode.equals("46000") || mobileCode.equals("46002") || mobileCode.equals("46007"))) 
        {
            codeMatch = true;
        }
        if (codeMatch) 
        {
            return ChannelKeys.CARRIER_MOBILE;
        }

        if (mobileCode != null && (mobileCode.equals("46001") || mobileCode.equals("46006"))) 
        {
            codeMatch = true;
        }
        if (codeMatch) 
        {
            return ChannelKeys.CARRIER_UNICOM;
        }

        codeMatch = false;
        if (mobileCode != null) 
        {
            if (mobileCode.equals("46003") || mobileCode.equals("46005"))
            {
                codeMatch = true;
            }
        }
        if (codeMatch) 
        {
            return ChannelKeys.CARRIER_TELECOM;
        }

        return ChannelKeys.CARRIER_UNKNOWN;
    }

    public static ChannelManager getInstance() {
        if (instance == null) 
        {
            instance = new ChannelManager();
        }
        return instance;
    }

    /**
     * After decoding with ByteDecoder (argument 7, as for the channel list), checks the leading
     * 32-bit magic, then reads a 64-bit channel key and an 8-bit flags value. A wrong magic or any
     * exception gives false, and config then keeps whatever fields were set before the failure.
     */
    private boolean parseSingleConfig(byte[] data) {
        boolean success = false;
        try 
        {
            config = new SFActivityBridge();
            BinaryReader reader = new BinaryReader(ByteDecoder.decode(data, 7));
            if (reader.readI32() == ChannelKeys.CONFIG_MAGIC) 
            {
                config.channelKey = reader.readI64();
                config.flags = reader.readI8();
                success = true;
            }
        }
        catch (Throwable err) 
        {
        }
        return success;
    }

    /**
     * Layout after decoding: 32-bit magic, 16-bit entry count, then per entry two strings with
     * 2-byte length prefixes, a 64-bit key, unsigned 16-bit priority and network mask, and a
     * 32-bit version. A truncated stream throws and yields false, but the entries already added
     * stay in channels.
     */
    private boolean parseChannelList(byte[] data) {
        boolean success = false;
        try 
        {
            channels = new ArrayList();
            BinaryReader reader = new BinaryReader(ByteDecoder.decode(data, 7));
            if (reader.readI32() == ChannelKeys.CONFIG_MAGIC) 
            {
                // The count is read signed, so a value with the high bit set is negative; the loop
                // then adds nothing and the parse still returns true.
                int count = reader.readI16();
                int i = 0;
                while (i < count) 
                {
                    ChannelEntry entry = new ChannelEntry();
                    entry.name = reader.readUTF8AsStringWithLength(2);
                    entry.appId = reader.readUTF8AsStringWithLength(2);
                    entry.key = reader.readI64();
                    entry.priority = reader.readU16();
                    entry.networkMask = reader.readU16();
                    entry.version = reader.readI32();
                    channels.add(entry);
                    i++;
                }
                return true;
            }
        }
        catch (Throwable err) 
        {
        }
        return success;
    }

    /**
     * Returns true at once when channels is already set; otherwise it reads the whole resource in
     * 2048-byte chunks and parses it.
     */
    private boolean loadChannelList() {
        boolean success = false;
        if (channels != null) 
        {
            return true;
        }

        InputStream stream = null;
        try 
        {
            String resourcePath = new String(ChannelKeys.RESOURCE_PREFIX) + new String(ChannelKeys.RESOURCE_SUFFIX);
            // getResourceAsStream returns null for a missing resource; the read below then throws,
            // and the catch turns that into false.
            stream = ChannelKeys.class.getResourceAsStream(resourcePath);
            ByteArrayBuilder buffer = new ByteArrayBuilder();
            byte[] chunk = new byte[2048];
            while (true) 
            {
                int bytesRead = stream.read(chunk, 0, chunk.length);
                if (bytesRead < 0) 
                {
                    break;
                }
                buffer.write(chunk, 0, bytesRead);
            }
            success = parseChannelList(buffer.toByteArray());
        }
        catch (Throwable err) 
        {
        }
        finally 
        {
            if (stream != null) 
            {
                try 
                {
                    stream.close();
                }
                catch (Throwable ignored) 
                {
                }
            }
        }
        return success;
    }

    /**
     * Returns the cached name if there is one. Otherwise it picks an entry from the sorted list
     * and uses the name of its resolve() result, falling back to SFActivityBridge.loadSafeName
     * when nothing is chosen.
     */
    public final String getChannel(Context context) {
        if (channelCache != null) 
        {
            return channelCache;
        }

        try 
        {
            if (loadChannelList()) 
            {
                ChannelEntry matched = null;
                List channelList = channels;
                if (channelList != null && channelList.size() != 0) 
                {
                    if (channelList.size() > 1) 
                    {
                        // Sorting is done in place on the shared channels list, so getChannelId
                        // and hasMatchingChannel later see this order.
                        Collections.sort(channelList, new PriorityComparator());
                    }

                    if (channelList.size() == 1) 
                    {
                        // With one entry the SIM is not consulted.
                        matched = ((ChannelEntry) channelList.get(0)).resolve();
                    }
                    else 
                    {
                        // Slot 0 is probed first and stops the search only for CARRIER_MOBILE.
                        // Otherwise a ready slot 1 overwrites the result. For example, slot 0 on a
                        // 46001 code with slot 1 absent gives CARRIER_UNICOM, while a ready slot 1
                        // on 46003 gives CARRIER_TELECOM.
                        int networkType = ChannelKeys.CARRIER_UNKNOWN;
                        boolean matchedNetwork = false;
                        if (DeviceUtils.getSimState(context, 0) == TelephonyManager.SIM_STATE_READY) 
                        {
                            networkType = mobileCodeToNetwork(DeviceUtils.getSimOperator(context, 0));
                            if (networkType == ChannelKeys.CARRIER_MOBILE) 
                            {
                                matchedNetwork = true;
                            }
                        }
                        if (!matchedNetwork && DeviceUtils.getSimState(context, 1) == TelephonyManager.SIM_STATE_READY) 
                        {
                            networkType = mobileCodeToNetwork(DeviceUtils.getSimOperator(context, 1));
                        }

                        // The first entry in sorted order whose mask shares a bit with the carrier
                        // flag wins. If none does, the first sorted entry is used.
                        for (Iterator iter = channelList.iterator(); iter.hasNext();) 
                        {
                            ChannelEntry entry = (ChannelEntry) iter.next();
                            if ((entry.networkMask & networkType) != 0) 
                            {
                                matched = entry.resolve();
                                break;
                            }
                        }

                        if (matched == null) 
                        {
                            matched = ((ChannelEntry) channelList.get(0)).resolve();
                        }
                    }
                }

                // resolve() may return null, which leaves channelCache unset so the fallback below
                // applies.
                if (matched != null) 
                {
                    channelCache = matched.name;
                }
            }
        }
        catch (Throwable err) 
        {
        }

        if (channelCache == null) 
        {
            channelCache = SFActivityBridge.loadSafeName(context);
        }

        return channelCache;
    }

    /**
     * Calls getChannel first, which loads channels, and then reads the config file. A config key
     * other than the parsed EMPTY_CHANNEL_HEX value selects the first entry, in the order
     * getChannel sorted them, with an equal key. A key equal to it selects the canonical name of
     * SFChannelAdapterAHelper. With no match, or no config file, the channel name is used.
     */
    public final String getChannelId(Context context) {
        if (channelIdCache != null) 
        {
            return channelIdCache;
        }

        String channelName = getChannel(context);
        if (loadConfigFile() && channels != null) 
        {
            long emptyKey = SFActivityBridge.parseHexId(new String(ChannelKeys.EMPTY_CHANNEL_HEX));
            if (config.channelKey != emptyKey) 
            {
                for (Iterator iter = channels.iterator(); iter.hasNext();) 
                {
                    ChannelEntry entry = (ChannelEntry) iter.next();
                    if (config.channelKey == entry.key) 
                    {
                        channelIdCache = entry.name;
                        break;
                    }
                }
            }
            else 
            {
                channelIdCache = SFChannelAdapterAHelper.class.getCanonicalName();
            }
        }

        if (channelIdCache == null) 
        {
            channelIdCache = channelName;
        }

        return channelIdCache;
    }

    /**
     * The comparison inside the loop does not use the entry. The result is therefore true exactly
     * when the config loads, channels holds at least one entry, and the config key equals the
     * parsed EMPTY_CHANNEL_HEX value. channels is null until getChannel has run.
     */
    public final boolean hasMatchingChannel() {
        boolean found = false;
        try 
        {
            if (loadConfigFile() && channels != null) 
            {
                Iterator iter = channels.iterator();
                while (iter.hasNext()) 
                {
                    iter.next();
                    if (config.channelKey == SFActivityBridge.parseHexId(new String(ChannelKeys.EMPTY_CHANNEL_HEX))) 
                    {
                        return true;
                    }
                }
            }
        }
        catch (Throwable err) 
        {
        }
        return found;
    }

    /**
     * Reads the file named by CONFIG_FILE_NAME in the cache directory, using a buffer sized to the
     * file length, and parses it. A missing file or any exception gives false, and the stream is
     * closed in every case.
     */
    public final boolean loadConfigFile() {
        boolean success = false;
        FileInputStream stream = null;
        try 
        {
            File configFile = new File(DeviceUtils.getCacheDir(), new String(ChannelKeys.CONFIG_FILE_NAME));
            if (!configFile.exists()) 
            {
                return success;
            }

            stream = new FileInputStream(configFile);
            byte[] data = new byte[(int) configFile.length()];
            stream.read(data);
            success = parseSingleConfig(data);
        }
        catch (Throwable err) 
        {
        }
        finally 
        {
            if (stream != null) 
            {
                try 
                {
                    stream.close();
                }
                catch (Throwable ignored) 
                {
                }
            }
        }
        return success;
    }
}
