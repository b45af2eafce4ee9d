/*
 * Looks up a TelephonyManager method by name and parameter types and calls it on the manager for
 * one SIM slot. It returns the method's raw result.
 */
package com.belsanex.cn.ganga.offline.config;

import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

// Calls a TelephonyManager method on the SIM in one slot: slot 0 the default one, another slot its subscription's
final class ReflectiveTelephony {
    private final int slot;

    ReflectiveTelephony(int slot) {
        this.slot = slot;
    }

    final Object invoke(String method, Class[] types, Object[] args) throws Exception {
        Context context = DeviceUtils.getAppContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (slot != 0) {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            // If the slot has no active subscription, getActiveSubscriptionInfoForSimSlotIndex
            // returns null and this line throws. The exception reaches the caller through invoke's
            // throws clause.
            tm = tm.createForSubscriptionId(sm.getActiveSubscriptionInfoForSimSlotIndex(slot).getSubscriptionId());
        }
        return TelephonyManager.class.getMethod(method, types).invoke(tm, args);
    }
}
