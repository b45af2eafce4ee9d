/*
 * Handler on a given Looper that marks DeviceUtils active when a message's what is 1, and inactive
 * for any other value.
 */
package com.belsanex.cn.ganga.offline.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class StatusHandler extends Handler {
    StatusHandler(Looper looper) {
        super(looper);
    }

    @Override
    public final void handleMessage(Message msg) {
        DeviceUtils.setActive(msg.what == 1);
    }
}
