/*
 * A View that draws nothing and reports completion straight from its constructor, passing false to
 * the callback.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.content.Context;
import android.view.View;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;

final class LogoView extends View{
	public LogoView(LogoAdapter adapter, Context context, SFAnimationCompleteCallback callback) {
		super(context);
		callback.onAnimationCompleted(false);
	}
}
