/*
 * Forwards each billing result from GameInterface to its PayAdapter's onPayStatus, dropping the
 * message text.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import cn.cmgame.billing.api.GameInterface;

final class PayCallback implements GameInterface.IPayCallback {
	private PayAdapter payAdapter;

	PayCallback(PayAdapter payAdapter) {
		this.payAdapter = payAdapter;
	}

	@Override
	public final void onResult(int resultCode, String message, Object status) {
		this.payAdapter.onPayStatus(resultCode, status);
	}
}
