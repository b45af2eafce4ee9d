/*
 * Starts the library for each test the way a game does. It builds a Robolectric activity, gives
 * its package the app id meta-data, and then runs DeviceUtils.init and PayAdapterFactory.load in
 * that order so the factory can be fetched. The same object serves as both pay and exit listener
 * and keeps only the latest callback as a string.
 */
package com.belsanex.cn.ganga.offline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import com.belsanex.cn.ganga.offline.basic.SFIAdapterFactory;
import com.belsanex.cn.ganga.offline.config.DeviceUtils;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;
import com.belsanex.cn.ganga.offline.sf.PayAdapterFactory;

import org.robolectric.shadows.ShadowDialog;

// The game's part in the tests: an activity with the game's app id, the library started as a game starts it
public final class TestHost implements SFIPayResultListener, SFGameExitListener {
    public static final String APP_ID = "{0000ABCD-12345678}";
    /**
     * Holds the last callback, for example "failed FAILED" or "exit true". It stays null until one
     * arrives.
     */
    public String result = null;

    public static Activity start() {
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        metaData.putString("com.belsanex.appid", APP_ID);
        // The meta-data is set on the package before DeviceUtils.init, and DeviceRulesTest expects
        // getAppId to give the id parsed from it.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        DeviceUtils.init(activity);
        PayAdapterFactory.load();
        return activity;
    }

    public static SFIAdapterFactory factory() {
        return PayAdapterFactory.getFactory();
    }

    public static void idle() {
        // Runs the tasks posted so far on the main looper. The tests rely on this for a two-step
        // pay result to arrive.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // clicks a button of the exit dialog that the billing SDK shows
    public static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling after the click lets any task it posted reach the listener.
        idle();
    }

    public void onSuccess(String message) {
        result = "success " + message;
    }

    public void onFailed(String message) {
        result = "failed " + message;
    }

    public void onCanceled(String message) {
        result = "canceled " + message;
    }

    public void onGameExit(boolean exit) {
        result = "exit " + exit;
    }
}
