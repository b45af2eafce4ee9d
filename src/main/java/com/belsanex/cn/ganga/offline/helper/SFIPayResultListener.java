/*
 * Receives one pay outcome, success, failure or cancel, each with a message.
 */
package com.belsanex.cn.ganga.offline.helper;

public interface SFIPayResultListener {
    void onSuccess(String message);

    void onFailed(String message);

    void onCanceled(String message);
}
