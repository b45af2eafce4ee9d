/*
 * Declares the payment operations an adapter offers: checking and setting whether a pay point is
 * paid, paying or recharging with a result listener, showing its UI, and a raw byte call.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;

import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;

public interface SFPayAdapter {
    boolean isPaid(Context context, String payPointId);

    void pay(Context context, String payPointId, SFIPayResultListener listener);

    void setPaid(Context context, String payPointId);

    byte[] call(Context context, byte[] bytes);

    void showUI(Context context);

    boolean recharge(Context context, String type, int point, String param, String rechargeAmountId,
                     SFIPayResultListener listener);
}
