/*
 * Supplies the view that plays a channel's logo animation and reports the animation's end through
 * the callback.
 */
package com.belsanex.cn.ganga.offline.basic;

import android.content.Context;
import android.view.View;

public interface SFILogoAdapter {
    View getAnimationView(Context context, boolean autoRemove, SFAnimationCompleteCallback callback);
}
