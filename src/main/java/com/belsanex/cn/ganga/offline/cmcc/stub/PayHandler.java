/*
 * Runs payment steps on the looper it was built with, reading the current pay point, flags and
 * callbacks from the PayAdapter it was given.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.cmgame.billing.api.GameInterface;

final class PayHandler extends Handler {
	private final Context context;
	private PayAdapter payAdapter;

	PayHandler(PayAdapter payAdapter, Looper looper, Context context) {
		super(looper);
		this.payAdapter = payAdapter;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Message 1 starts billing for currentPoint.payCode, so currentPoint must be set before
		// the message is sent; message 2 reports success; any other code is ignored.
		if (msg.what == 1) {
			GameInterface.doBilling(this.context, this.payAdapter.smsEnabled,
					this.payAdapter.confirmRequired,
					this.payAdapter.currentPoint.payCode, null,
					this.payAdapter.payCallback);
		} else if (msg.what == 2) {
			if (this.payAdapter.payResultListener != null) {
				this.payAdapter.payResultListener.onSuccess("SUCCESS");
			}
		}
	}
}
