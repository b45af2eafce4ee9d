/*
 * Implements payment for one channel on top of the billing library's GameInterface. pay looks up
 * the pay point by numeric id in the loaded config and copies its SMS and confirmation flags. It
 * then either calls doBilling or, when the point is already recorded as paid, posts message 2 to a
 * handler on the main looper. Billing results come back through PayCallback into onPayStatus,
 * which counts down multi-step points, notifies the listener and queues a binary report.
 * currentPoint, stepsLeft, context and the listener are per-call fields, so a second pay call
 * overwrites the state of one still running.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.os.Handler;

import cn.cmgame.billing.api.GameInterface;

import com.belsanex.cn.ganga.offline.basic.IBinaryWriter;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.basic.SFUtilsInterface;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;

import java.util.Iterator;

public final class PayAdapter implements SFPayAdapter {
	/**
	 * Pay point chosen by the last isPaid or pay lookup; it stays null until a lookup succeeds.
	 */
	PayPoint currentPoint;
	boolean smsEnabled;
	boolean confirmRequired;
	private Context context;
	/**
	 * Billing rounds still to go for the current point, e.g. steps 3 needs three successful
	 * results before success is reported.
	 */
	private int stepsLeft;
	private Handler handler;
	SFIPayResultListener payResultListener;
	GameInterface.IPayCallback payCallback;

	public PayAdapter() {
		this.currentPoint = null;
		this.smsEnabled = true;
		this.confirmRequired = true;
		this.stepsLeft = 0;
		this.handler = null;
		this.payCallback = null;
	}

	/**
	 * Created only once and bound to the main looper of the first context passed in.
	 */
	private void ensureHandler(Context context) {
		if (this.handler == null) {
			this.handler = new PayHandler(this, context.getMainLooper(), context);
		}
	}

	/**
	 * Side effect: a matching point becomes currentPoint and resets stepsLeft. The local record is
	 * checked first, then the library's activation flag for the point's payCode. An unknown id
	 * returns false, and a non-numeric id throws NumberFormatException.
	 */
	@Override
	public final boolean isPaid(Context context, String payPointId) {
		boolean paid = false;
		ChannelConfig cc = ConfigLoader.getInstance().getConfig();
		int pointId = Integer.parseInt(payPointId);
		PayPoint point = null;
		Iterator iterator = cc.pricePoints.iterator();
		boolean found = false;
		while (true) {
			if (!iterator.hasNext())
				break;
			point = (PayPoint) iterator.next();
			if (point.pointId != pointId) {
				continue;
			}
			this.currentPoint = point;
			this.stepsLeft = this.currentPoint.steps;
			found = true;
			break;
		}
		if (found && this.currentPoint != null) {
			paid = SFUtilsInterface.isPaid(
				context, payPointId,
				this.currentPoint.priceType,
				this.currentPoint.count);
			if (!paid) {
				paid = GameInterface.getActivateFlag(this.currentPoint.payCode);
			}
		}
		return paid;
	}

	/**
	 * Clears the state first, so a lookup miss leaves currentPoint null; that becomes the
	 * exception caught below.
	 */
	@Override
	public final void pay(Context context, String payPointId, SFIPayResultListener listener) {
		this.stepsLeft = 0;
		this.currentPoint = null;
		this.payResultListener = listener;
		this.context = context;
		try {
			int pointId = Integer.parseInt(payPointId);
			ChannelConfig cc = ConfigLoader.getInstance().getConfig();
			Iterator iterator = cc.pricePoints.iterator();
			while (iterator.hasNext()) {
				PayPoint next = (PayPoint) iterator.next();
				if (next.pointId == pointId) {
					this.currentPoint = next;
					this.stepsLeft = this.currentPoint.steps;
					break;
				}
			}

			if (this.currentPoint == null) {
				throw new Exception("DONT FIND PAY POINT");
			}
			// smsFlag 1 turns SMS off and any other value turns it on; confirmFlag 0 skips
			// confirmation and any other value requires it.
			if (this.currentPoint.smsFlag == 1) {
				this.smsEnabled = false;
			} else {
				this.smsEnabled = true;
			}
			if (this.currentPoint.confirmFlag == 0) {
				this.confirmRequired = false;
			} else {
				this.confirmRequired = true;
			}
			// Multi-step points need the handler so onPayStatus can post message 1 between rounds.
			if (this.stepsLeft > 1) {
				this.ensureHandler(context);
			}
			// When not yet paid, billing starts and the method returns, with the result arriving
			// later through payCallback.
			if (!SFUtilsInterface.isPaid(context, payPointId,
					this.currentPoint.priceType, this.currentPoint.count)) {
				if (this.payCallback == null) {
					this.payCallback = new PayCallback(this);
				}
				GameInterface.doBilling(context, this.smsEnabled,
						this.confirmRequired, this.currentPoint.payCode, null,
						this.payCallback);
				return;
			}
			// When already paid, message 2 goes to the handler instead of billing.
			this.ensureHandler(context);
			if (this.handler != null) {
				this.handler.sendEmptyMessage(2);
			}
		} catch (Throwable e) {
			// Lookup misses and parse errors land here and only call setActive(false); the
			// listener is not notified.
			e.printStackTrace();
			SFUtilsInterface.setActive(false);
		}
	}

	/**
	 * Maps a numeric pay point id to its payCode before setting the activation flag. If no point
	 * matches, the given string is used as the key unchanged.
	 */
	@Override
	public final void setPaid(Context context, String payPointId) {
		Iterator iterator = ConfigLoader.getInstance().getConfig().pricePoints.iterator();
		while (iterator.hasNext()) {
			PayPoint point = (PayPoint) iterator.next();
			if (String.valueOf(point.pointId).equals(payPointId)) {
				payPointId = point.payCode;
				break;
			}
		}
		GameInterface.setActivateFlag(payPointId, true);
	}

	/**
	 * Builds one binary report record, then queues and saves it, with every error swallowed so
	 * reporting cannot disturb the pay flow.
	 */
	private void reportPayResult(int resultCode, String message) {
		try {
			int version = SFUtilsInterface.getVersion(SFChannelAdapter.class.getName());
			String channel = SFUtilsInterface.getChannel(SFChannelAdapter.class
					.getName());
			int pointId = this.currentPoint.pointId;
			// The reported price is the per-step price times steps, e.g. price 200 with 3 steps
			// reports 600.
			int price = this.currentPoint.price * this.currentPoint.steps;

			IBinaryWriter w = SFUtilsInterface.newWriter();
			w.writeI32(0x45);
			w.writeU32(0);
			w.writeI64(SFUtilsInterface.getAppId());
			w.writeI32(pointId);
			w.writeI32(version);
			w.writeUTF8WithLength(channel, 2);
			w.writeI32(price);
			w.writeI16(resultCode);
			w.writeI64(System.currentTimeMillis());
			w.writeUTF8WithLength(message, 2);
			// Pairs offset 4, where the zero placeholder sits, with the total length minus the two
			// leading 4-byte fields.
			w.writeI32At(w.getLength() - 4 * 2, 4);

			SFUtilsInterface.addReport(w.toByteArray(), w.getLength());
			SFUtilsInterface.saveReports(context);
			SFUtilsInterface.saveReports(context);
		} catch (Throwable throwable) {
		}
	}

	@Override
	public final byte[] call(Context context, byte[] bytes) {
		return null;
	}

	/**
	 * Result code 1 is success unless status reads "10", which is reported as overtime. Code 2 is
	 * failure, and any other code is cancel.
	 */
	public final void onPayStatus(int resultCode, Object status) {
		SFUtilsInterface.setActive(false);
		switch (resultCode) {
			case 1: {
				if ("10".equals(status.toString())) {
					this.payResultListener.onFailed("overtime");
					this.reportPayResult(65535, "SMS billing overtime");
				} else if (this.stepsLeft > 1) {
					--this.stepsLeft;
					if (this.handler != null) {
						this.handler.sendEmptyMessage(1);
					}
				} else {
					this.payResultListener.onSuccess("SUCCESS");
					// Final success records the payment by point, priceType and count, and sends a
					// report with code 0.
					SFUtilsInterface.reportPayment(
							SFUtilsInterface.getCtx(),
							this.currentPoint.pointId,
							this.currentPoint.priceType,
							this.currentPoint.count);
					this.reportPayResult(0, "");
				}
				break;
			}
			case 2: {
				this.payResultListener.onFailed("FAILED");
				this.reportPayResult(65535, "FAILED");
				break;
			}
			default: {
				this.payResultListener.onCanceled("CANCEL");
				this.reportPayResult(65535, "CANCEL");
				break;
			}
		}
	}

	/**
	 * showUI does nothing, and recharge below does nothing but return false.
	 */
	@Override
	public final void showUI(Context context) {

	}

	@Override
	public final boolean recharge(Context context, String type, int point, String param, String rechargeAmountId, SFIPayResultListener listener) {
		return false;
	}
	
}
