/*
 * Links the host framework's lifecycle callbacks to the GameInterface billing API, reading
 * credentials and the exit switch from the ConfigLoader singleton. onInit must run first, since it
 * initializes GameInterface with the configured appId, appKey and channelCode. onExit stores the
 * caller's listener in a package-visible field, which ExitCallbackForwarder reads when
 * GameInterface reports the user's choice.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

import com.belsanex.cn.ganga.offline.basic.SFBasicAdapterBase;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;

public final class BasicAdapter extends SFBasicAdapterBase {
    private GameInterface.GameExitCallback exitCallback;
    SFGameExitListener exitListener;

    public BasicAdapter(){

    }

    @Override
    public final void onInit(Context context) {
        super.onInit(context);
        ChannelConfig config = ConfigLoader.getInstance().getConfig();
        // The cast throws ClassCastException unless the context passed in is an Activity.
        GameInterface.initializeApp((Activity) context, config.appId, config.appKey,
                config.channelCode, null, null);
    }

    @Override
    public final void onDestroy(Context context) {
        super.onDestroy(context);
        GameInterface.exit(context);
    }

    @Override
    public final void onPause(Context context) {
        super.onPause(context);
    }

    @Override
    public final void onResume(Context context) {
        super.onResume(context);
    }

    @Override
    public final void showUI(Context context) {
    }

    @Override
    public final boolean isMusicEnabled(Context context){
        return GameInterface.isMusicEnabled();
    }
    @Override
    public final void onExit(Context context, SFGameExitListener listener){
        try {
            // GameInterface handles the exit only when exitEnabled is 1; any other value, or any
            // exception thrown along the way, ends the process with System.exit(0).
            int exit = ConfigLoader.getInstance().getConfig().exitEnabled;

            if (exit == 1) {

                this.exitListener=listener;

                if(this.exitListener==null){
                    GameInterface.exit(context);
                }
                else{

                    // One forwarder is created on first need and then reused; it reads
                    // exitListener when the callback fires, so later calls only replace the
                    // listener.
                    if(this.exitCallback==null){
                        this.exitCallback=new ExitCallbackForwarder(this);
                    }
                    GameInterface.exit(context, exitCallback);
                }

            } else {
                System.exit(0);
            }
        } catch (Throwable e) {
            System.exit(0);
        }
    }
    @Override
    public final void viewMoreGames(Context context){
        GameInterface.viewMoreGames(context);
    }
}
