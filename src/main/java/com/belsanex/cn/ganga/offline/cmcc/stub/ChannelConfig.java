/*
 * Mutable holder for the channel credentials, the logo and exit switches, and a raw list of price
 * points.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import java.util.ArrayList;
import java.util.List;

public final class ChannelConfig {
	public String appId;
	public String appKey;
	public String channelCode;
	
	public int showLogo;
	public int exitEnabled;
	
	public List pricePoints;
	
	public ChannelConfig() {
		pricePoints = new ArrayList();
	}

}
