/*
 * Wraps a second adapter factory, created by reflection from the class name
 * SFActivityBridge.loadSafeName gives, and forwards adapter creation and getType to it. Only getId
 * answers by itself, parsing the EMPTY_CHANNEL_HEX constant. The no-argument constructor lets
 * reflection such as Class.newInstance in PayAdapterFactory.load create it.
 */
package com.belsanex.cn.ganga.offline.sf;

import android.content.Context;

import com.belsanex.cn.ganga.offline.basic.SFBasicAdapterBase;
import com.belsanex.cn.ganga.offline.basic.SFIAdapterFactory;
import com.belsanex.cn.ganga.offline.basic.SFILogoAdapter;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.config.ChannelKeys;
import com.belsanex.cn.ganga.offline.config.DeviceUtils;
import com.belsanex.cn.ganga.offline.model.SFActivityBridge;

// The empty channel's factory: hands on to the adapter that this build bundles
public final class SFChannelAdapterAHelper implements SFIAdapterFactory {
    private final SFIAdapterFactory factory;

    /**
     * A failure to find, create or cast the wrapped class is thrown from here, so no instance
     * exists without a delegate; the app context passed in is ignored by loadSafeName.
     */
    public SFChannelAdapterAHelper() throws Exception {
        factory = (SFIAdapterFactory) Class.forName(
                SFActivityBridge.loadSafeName(DeviceUtils.getAppContext())).newInstance();
    }

    @Override
    public SFBasicAdapterBase createBasicAdapter(Context context, String channelId) {
        return factory.createBasicAdapter(context, channelId);
    }

    @Override
    public SFPayAdapter createPayAdapter(Context context, String channelId) {
        return factory.createPayAdapter(context, channelId);
    }

    @Override
    public SFILogoAdapter createLogoAdapter(Context context, String channelId) {
        return factory.createLogoAdapter(context, channelId);
    }

    /**
     * The id is parsed again on every call and never comes from the delegate's getId.
     */
    @Override
    public long getId() {
        return SFActivityBridge.parseHexId(new String(ChannelKeys.EMPTY_CHANNEL_HEX));
    }

    @Override
    public int getType() {
        return factory.getType();
    }
}
