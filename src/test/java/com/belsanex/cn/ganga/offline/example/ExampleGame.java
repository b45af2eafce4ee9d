/*
 * Walks through a full game session and prints its results instead of asserting them. It starts an
 * activity with the app id meta-data, runs DeviceUtils.init, loads the factory, initialises
 * billing and shows the logo. It then tries to pay for every configured point, marks point 1 paid,
 * confirms the exit and counts the records in report.data. The main looper is idled after each pay
 * and after the exit click, so posted results print before the next step.
 */
package com.belsanex.cn.ganga.offline.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;
import com.belsanex.cn.ganga.offline.basic.SFBasicAdapterBase;
import com.belsanex.cn.ganga.offline.basic.SFIAdapterFactory;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.cmcc.stub.ConfigLoader;
import com.belsanex.cn.ganga.offline.cmcc.stub.PayPoint;
import com.belsanex.cn.ganga.offline.config.ChannelManager;
import com.belsanex.cn.ganga.offline.config.DeviceUtils;
import com.belsanex.cn.ganga.offline.helper.SFGameExitListener;
import com.belsanex.cn.ganga.offline.helper.SFIPayResultListener;
import com.belsanex.cn.ganga.offline.sf.PayAdapterFactory;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// The start: what a game does with the library, one line per step. Run it with mvn -B -q test -Dtest=ExampleGame
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        // This is the same app id as TestHost.APP_ID and is set before DeviceUtils.init below.
        metaData.putString("com.belsanex.appid", "{0000ABCD-12345678}");
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;

        DeviceUtils.init(activity);
        // The calls follow the same order TestHost uses: init, then load, then getFactory.
        PayAdapterFactory.load();
        SFIAdapterFactory factory = PayAdapterFactory.getFactory();
        // getChannelId gives the class name of the chosen channel entry.
        System.out.println("channel: " + ChannelManager.getInstance().getChannelId(activity));
        // toHexString prints the id as unsigned, for example f0123e5142702b8b for the id
        // GameCallsTest expects.
        System.out.println("factory id: " + Long.toHexString(factory.getId()) + ", type " + factory.getType());

        SFBasicAdapterBase basic = factory.createBasicAdapter(activity, "");
        basic.onInit(activity);
        System.out.println("billing initialised; music on: " + basic.isMusicEnabled(activity));

        View logo = factory.createLogoAdapter(activity, "").getAnimationView(activity, true,
                new SFAnimationCompleteCallback() {
                    public void onAnimationCompleted(boolean canceled) {
                        System.out.println("logo done, canceled: " + canceled);
                    }
                });
        // The view can be null, which PayRulesTest shows happens when the config hides the logo.
        System.out.println("logo view: " + (logo == null ? "none" : logo.getClass().getSimpleName()));

        SFPayAdapter pay = factory.createPayAdapter(activity, "");
        SFIPayResultListener listener = new SFIPayResultListener() {
            public void onSuccess(String message) {
                System.out.println("  pay: success " + message);
            }

            public void onFailed(String message) {
                System.out.println("  pay: failed " + message);
            }

            public void onCanceled(String message) {
                System.out.println("  pay: canceled " + message);
            }
        };
        // The raw Iterator returns Object, so each element is cast to PayPoint.
        for (Iterator it = ConfigLoader.getInstance().getConfig().pricePoints.iterator(); it.hasNext();) {
            PayPoint point = (PayPoint) it.next();
            // pay and isPaid take the point id as a string, so the int is converted first.
            String id = String.valueOf(point.pointId);
            System.out.println("point " + id + " (" + point.payCode + ", " + point.steps + " step(s), price "
                    + point.price + "): paid " + pay.isPaid(activity, id));
            // In GameCallsTest, a single pay of point 1 leaves one 52-byte record in report.data.
            pay.pay(activity, id, listener);
            // Idling lets a two-step point such as point 3 finish its second step before the loop
            // moves on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // setPaid marks the point without billing, so isPaid then gives true.
        pay.setPaid(activity, "1");
        System.out.println("point 1 set paid: paid " + pay.isPaid(activity, "1"));

        basic.onExit(activity, new SFGameExitListener() {
            public void onGameExit(boolean exit) {
                System.out.println("exit confirmed: " + exit);
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the result the click posted reach the exit listener before the report is read.
        shadowOf(Looper.getMainLooper()).idle();

        File report = new File(DeviceUtils.getDataDir(), "report.data");
        System.out.println("report.data: " + report.length() + " bytes, "
                + countRecords(report) + " records");
    }

    // a record: I32 0x45, I32 the length of the rest, the rest
    private static int countRecords(File report) throws Exception {
        DataInputStream in = new DataInputStream(new FileInputStream(report));
        int count = 0;
        while (in.available() > 0) {
            in.readInt();
            // Each pass skips one whole record. The first readInt drops the tag, the second gives
            // the length of the rest, and skipBytes jumps over that many bytes. A 52-byte record
            // reads as the tag, then 44, then 44 bytes skipped.
            in.skipBytes(in.readInt());
            ++count;
        }
        in.close();
        return count;
    }
}
