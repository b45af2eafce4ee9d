/*
 * Keeps one process-wide adapter factory, built by reflection from the class name ChannelManager
 * returns for the app context; getFactory gives null until load succeeds.
 */
package com.belsanex.cn.ganga.offline.sf;

import com.belsanex.cn.ganga.offline.basic.SFIAdapterFactory;
import com.belsanex.cn.ganga.offline.config.ChannelManager;
import com.belsanex.cn.ganga.offline.config.DeviceUtils;

public final class PayAdapterFactory {
    private static SFIAdapterFactory factory = null;

    // Creates, once, the adapter factory of the channel chosen for this phone; DeviceUtils.init comes first
    public static void load() {
        // Once set, later calls keep the first factory.
        if (factory != null) {
            return;
        }
        // Any failure, from the lookup to the cast, is printed and leaves factory null, so a later
        // load tries again.
        try {
            String name = ChannelManager.getInstance().getChannelId(DeviceUtils.getAppContext());
            factory = (SFIAdapterFactory) Class.forName(name).newInstance();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static SFIAdapterFactory getFactory() {
        return factory;
    }
}
