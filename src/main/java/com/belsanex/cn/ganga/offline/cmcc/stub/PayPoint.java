/*
 * Plain holder for one pay point's settings as listed in the channel config.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

public final class PayPoint {
	public int steps;
	public int pointId;
	public int price;
	public String payCode;
	public int smsFlag;
	public int confirmFlag;
	public int priceType;
	public int count;
}
