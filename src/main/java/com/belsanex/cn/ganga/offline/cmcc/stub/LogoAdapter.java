/*
 * Supplies the startup logo view when the configured showLogo is 0, and returns null otherwise.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.view.View;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;
import com.belsanex.cn.ganga.offline.basic.SFILogoAdapter;

public final class LogoAdapter implements SFILogoAdapter {
	public LogoAdapter() {
		
	}

	@Override
	public final View getAnimationView(Context context, boolean autoRemove,
			SFAnimationCompleteCallback callback) {
		// The native library is loaded on every call, before the config is read, whatever value
		// showLogo holds.
		System.loadLibrary("megjb");
		ChannelConfig cc = ConfigLoader.getInstance().getConfig();
		return cc.showLogo == 0 ? new LogoView(this, context, callback) : null;
	}
}
