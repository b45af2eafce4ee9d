/*
 * Robolectric tests that start the library as a game would, through TestHost, and then drive the
 * factory's basic, pay and logo adapters. They check the loaded config, that adapters are shared,
 * billing init and end, exit, pay results, the paid state, the report file and the device helpers.
 * setUp gives each test a fresh activity. The expected config values, factory id and failed
 * billing answer come from the bundled data and the defaults of the billing stub.
 */
package com.belsanex.cn.ganga.offline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.belsanex.cn.ganga.offline.basic.SFAnimationCompleteCallback;
import com.belsanex.cn.ganga.offline.basic.SFBasicAdapterBase;
import com.belsanex.cn.ganga.offline.basic.SFIAdapterFactory;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.cmcc.stub.ChannelConfig;
import com.belsanex.cn.ganga.offline.cmcc.stub.ConfigLoader;
import com.belsanex.cn.ganga.offline.cmcc.stub.PayPoint;
import com.belsanex.cn.ganga.offline.cmcc.stub.SFChannelAdapter;
import com.belsanex.cn.ganga.offline.config.DeviceUtils;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// One short test for each thing a game does, through the adapters as PayAdapterFactory hands them out
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private Activity activity;
    private SFIAdapterFactory factory;
    /**
     * Holds the last pay or exit callback as a string for the assertions.
     */
    private final TestHost host = new TestHost();

    @Before
    public void setUp() {
        activity = TestHost.start();
        factory = TestHost.factory();
    }

    @Test
    public void loadsTheChannelConfig() {
        ChannelConfig config = ConfigLoader.getInstance().getConfig();
        // The fields are joined with spaces, so one assertion covers all five values of the
        // bundled config.
        assertEquals("300008901234 A1B2C3D4E5F6 40001000 0 1",
                config.appId + " " + config.appKey + " " + config.channelCode + " " + config.showLogo + " " + config.exitEnabled);
        assertEquals(3, config.pricePoints.size());
        PayPoint third = (PayPoint) config.pricePoints.get(2);
        // The third point has two steps, and PayRulesTest bills it twice.
        assertEquals("3 003 2 400", third.pointId + " " + third.payCode + " " + third.steps + " " + third.price);
    }

    @Test
    public void loadsTheCmccAdapterChosenFromChannelsData() {
        assertTrue(factory instanceof SFChannelAdapter);
    }

    @Test
    public void factoryHandsOutTheSameAdapters() {
        // assertSame shows that repeated create calls return the same adapter object.
        assertSame(factory.createBasicAdapter(activity, ""), factory.createBasicAdapter(activity, ""));
        assertSame(factory.createPayAdapter(activity, ""), factory.createPayAdapter(activity, ""));
        assertSame(factory.createLogoAdapter(activity, ""), factory.createLogoAdapter(activity, ""));
        // DeviceRulesTest shows that parseHexId gives this value for {F0123E51-42702B8B}.
        assertEquals(0xF0123E5142702B8BL, factory.getId());
        assertEquals(21, factory.getType());
    }

    @Test
    public void initialisesAndEndsBilling() {
        SFBasicAdapterBase basic = factory.createBasicAdapter(activity, "");
        basic.onInit(activity);
        // The billing stub keeps its init arguments in GameInterface.app. The last two are
        // expected to be null.
        assertArrayEquals(new String[]{"300008901234", "A1B2C3D4E5F6", "40001000", null, null}, GameInterface.app);
        basic.onDestroy(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitConfirmed() {
        factory.createBasicAdapter(activity, "").onExit(activity, host);
        // The positive button confirms the exit, so the listener hears true.
        TestHost.answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("exit true", host.result);
    }

    @Test
    public void musicAndMoreGames() {
        SFBasicAdapterBase basic = factory.createBasicAdapter(activity, "");
        assertTrue(basic.isMusicEnabled(activity));
        basic.viewMoreGames(activity);
    }

    @Test
    public void logoGivesAViewAndCompletes() {
        final boolean[] completed = {false};
        assertNotNull(factory.createLogoAdapter(activity, "").getAnimationView(activity, true,
                new SFAnimationCompleteCallback() {
                    public void onAnimationCompleted(boolean canceled) {
                        completed[0] = !canceled;
                    }
                }));
        assertTrue(completed[0]);
    }

    @Test
    public void payIsUnpaidOnTheBillingAnswer() {
        factory.createPayAdapter(activity, "").pay(activity, "1", host);
        // When billingResult is left unchanged, the stub's answer ends as a failure with the
        // message FAILED.
        assertEquals("failed FAILED", host.result);
    }

    @Test
    public void setPaidMakesAPointPaid() {
        SFPayAdapter pay = factory.createPayAdapter(activity, "");
        assertFalse(pay.isPaid(activity, "2"));
        pay.setPaid(activity, "2");
        assertTrue(pay.isPaid(activity, "2"));
    }

    @Test
    public void payResultIsReported() {
        File report = new File(DeviceUtils.getDataDir(), "report.data");
        factory.createPayAdapter(activity, "").pay(activity, "1", host);
        // The expected 52 bytes are the 8-byte header plus 44 bytes: an I64 app id, two I32s,
        // "cmcc" with a 2-byte length (6 bytes), an I32, a U16, an I64, and "FAILED" with a 2-byte
        // length (8 bytes). PayRulesTest checks that layout field by field.
        assertEquals(52, report.length());
    }

    @Test
    public void deviceUtilities() {
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // 5 is the value of SIM_STATE_READY, which getSimState passes on for slot 0.
        assertEquals(5, DeviceUtils.getSimState(activity, 0));
        assertTrue(new File(DeviceUtils.getDataDir()).isDirectory());
        assertTrue(new File(DeviceUtils.getCacheDir()).isDirectory());
        DeviceUtils.setActive(true);
        assertTrue(DeviceUtils.isActive());
    }

    @Test
    public void whatCmccDoesNotOffer() {
        SFPayAdapter pay = factory.createPayAdapter(activity, "");
        // This channel returns null from callPayAdapter and refuses recharge with false.
        assertNull(DeviceUtils.callPayAdapter(activity, new byte[]{1}));
        assertFalse(pay.recharge(activity, "", 1, "", "", host));
        pay.showUI(activity);
    }
}
