/*
 * Declares a factory that builds the basic, pay and logo adapters for a channel id, and reports
 * its own id and type.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

public interface SFIAdapterFactory {
    SFBasicAdapterBase createBasicAdapter(Context context, String channelId);

    SFPayAdapter createPayAdapter(Context context, String channelId);

    SFILogoAdapter createLogoAdapter(Context context, String channelId);

    long getId();

    int getType();
}
