/*
 * Called when a logo animation ends, with whether it was canceled.
 */
package com.belsanex.cn.ganga.offline.basic;

public interface SFAnimationCompleteCallback {
    void onAnimationCompleted(boolean canceled);
}
