/*
 * Stand-in for China Mobile's game billing SDK (cn.cmgame.billing.api), which can't be had here.
 * It charges nothing: doBilling answers unpaid (result 2, status "0") unless a test sets
 * billingResult and billingStatus. Not part of the library's jar.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.HashMap;
import java.util.Map;

public final class GameInterface {
    public static int billingResult = 2;
    public static String billingStatus = "0";
    public static String[] app;
    private static final Map activateFlags = new HashMap();

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public interface IPayCallback {
        void onResult(int result, String message, Object status);
    }

    public static void initializeApp(Activity activity, String appId, String appKey, String channelCode,
                                     String extraOne, String extraTwo) {
        app = new String[]{appId, appKey, channelCode, extraOne, extraTwo};
    }

    public static void exit(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context).setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    public static void viewMoreGames(Context context) {
        // the stand-in has no more games to show
    }

    public static void setActivateFlag(String billingIndex, boolean activated) {
        activateFlags.put(billingIndex, Boolean.valueOf(activated));
    }

    public static boolean getActivateFlag(String billingIndex) {
        return Boolean.TRUE.equals(activateFlags.get(billingIndex));
    }

    public static void doBilling(Context context, boolean smsEnabled, boolean confirmRequired, String billingIndex,
                                 String extra, IPayCallback callback) {
        if (billingResult == 1) {
            setActivateFlag(billingIndex, true);
        }
        callback.onResult(billingResult, billingResult == 1 ? "paid" : "not paid", billingStatus);
    }
}
