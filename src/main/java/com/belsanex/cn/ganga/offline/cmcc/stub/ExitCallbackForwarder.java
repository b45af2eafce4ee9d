/*
 * Passes GameInterface exit results on to whatever listener BasicAdapter holds at the moment the
 * callback fires.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import cn.cmgame.billing.api.GameInterface;

final class ExitCallbackForwarder implements GameInterface.GameExitCallback {
    private BasicAdapter adapter;

    ExitCallbackForwarder(BasicAdapter adapter) {
        this.adapter=adapter;
    }

    public final void onConfirmExit() {
        // Confirm reports true and cancel reports false; if no listener is set, both do nothing.
        if(this.adapter.exitListener!=null){
            this.adapter.exitListener.onGameExit(true);
        }
    }

    public final void onCancelExit() {
        if(this.adapter.exitListener!=null){
            this.adapter.exitListener.onGameExit(false);
        }
    }
}
