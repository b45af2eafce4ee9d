/*
 * Pay adapter tests that steer the billing stub through the static fields
 * GameInterface.billingResult and billingStatus. They then check the listener message, the paid
 * state, the report.data record, the logo and the exit dialog answers. Because the stub fields are
 * static, tearDown resets both after every test so later tests see the stub's default answer.
 */
package com.belsanex.cn.ganga.offline.cmcc.stub;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.DialogInterface;

import cn.cmgame.billing.api.GameInterface;

import com.belsanex.cn.ganga.offline.TestHost;
import com.belsanex.cn.ganga.offline.basic.SFPayAdapter;
import com.belsanex.cn.ganga.offline.config.BinaryReader;
import com.belsanex.cn.ganga.offline.config.DeviceUtils;
import com.belsanex.cn.ganga.offline.model.SFActivityBridge;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Pay results, the paid state, the report record, the logo and the exit answers
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
    private Activity activity;
    private SFPayAdapter pay;
    private final TestHost host = new TestHost();

    @Before
    public void setUp() {
        activity = TestHost.start();
        pay = TestHost.factory().createPayAdapter(activity, "");
    }

    @After
    public void tearDown() {
        // Without this reset, a result set in one test would carry over to every test run after it
        // in the same process.
        GameInterface.billingResult = 2;
        GameInterface.billingStatus = "0";
    }

    @Test
    public void canceledBilling() {
        // 3 makes the stub answer canceled.
        GameInterface.billingResult = 3;
        pay.pay(activity, "1", host);
        assertEquals("canceled CANCEL", host.result);
    }

    // point 1 is paid only here
    @Test
    public void paidBillingSucceedsAndIsRemembered() {
        assertFalse(pay.isPaid(activity, "1"));
        // 1 makes the stub answer success, and the point then counts as paid.
        GameInterface.billingResult = 1;
        pay.pay(activity, "1", host);
        assertEquals("success SUCCESS", host.result);
        assertTrue(pay.isPaid(activity, "1"));

        // With status "10", the same success result reaches the listener as a failure with the
        // message "overtime".
        GameInterface.billingStatus = "10";
        pay.pay(activity, "1", host);
        assertEquals("failed overtime", host.result);
    }

    @Test
    public void twoStepPointIsBilledTwice() {
        GameInterface.billingResult = 1;
        pay.pay(activity, "3", host);
        // Point 3 has two steps, so pay returns before any result. The success arrives only after
        // the main looper idles.
        assertNull(host.result);
        TestHost.idle();
        assertEquals("success SUCCESS", host.result);
    }

    @Test
    public void unknownPointBillsNothing() {
        DeviceUtils.setActive(true);
        // Point 99 is not in the config. No callback comes, and the active flag that was set just
        // before ends up false.
        pay.pay(activity, "99", host);
        assertNull(host.result);
        assertFalse(DeviceUtils.isActive());
        assertFalse(pay.isPaid(activity, "99"));
        // File.length() also gives 0 when the file does not exist, so this covers both a missing
        // file and an empty one.
        assertEquals(0, new File(DeviceUtils.getDataDir(), "report.data").length());
    }

    @Test
    public void reportRecordLayout() throws Exception {
        pay.pay(activity, "2", host);
        byte[] data = Files.readAllBytes(new File(DeviceUtils.getDataDir(), "report.data").toPath());
        BinaryReader r = new BinaryReader(data);
        // Reads the record back in write order. The second field equals the file length minus the
        // 8 header bytes, so the file must hold exactly this one record.
        assertEquals(0x45, r.readI32());
        assertEquals(data.length - 8, r.readI32());
        assertEquals(SFActivityBridge.parseHexId(TestHost.APP_ID), r.readI64());
        assertEquals(2, r.readI32());
        assertEquals(1, r.readI32());
        // Strings are read with a 2-byte length prefix, matching how the record stores them.
        assertEquals("cmcc", r.readUTF8AsStringWithLength(2));
        assertEquals(200, r.readI32());
        assertEquals(65535, r.readU16());
        // Only this value's sign is checked.
        assertTrue(r.readI64() > 0);
        assertEquals("FAILED", r.readUTF8AsStringWithLength(2));
    }

    @Test
    public void logoIsHiddenWhenTheConfigSaysSo() {
        ChannelConfig config = ConfigLoader.getInstance().getConfig();
        // The config object is shared, so showLogo is set back in finally even if the assertion
        // fails.
        config.showLogo = 1;
        try {
            // With showLogo set to 1, getAnimationView gives no view at all.
            assertNull(new LogoAdapter().getAnimationView(activity, true, null));
        } finally {
            config.showLogo = 0;
        }
    }

    @Test
    public void exitCanceledOrWithoutListener() {
        BasicAdapter basic = (BasicAdapter) TestHost.factory().createBasicAdapter(activity, "");
        basic.onExit(activity, host);
        TestHost.answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("exit false", host.result);
        // Canceling the dialog leaves the activity running. Calling exit with a null listener
        // finishes the activity at once, without any dialog being answered.
        assertFalse(activity.isFinishing());
        basic.onExit(activity, null);
        assertTrue(activity.isFinishing());
    }
}
