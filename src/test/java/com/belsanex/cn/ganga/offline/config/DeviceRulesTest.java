/*
 * Tests the DeviceUtils helpers against Robolectric's shadow TelephonyManager and system
 * properties. It covers SIM state and operator per slot, the active flag and its expiry, posting
 * to the main looper, the app id parsed from meta-data, and the activation request that
 * reportPayment leaves with the billing stub.
 */
package com.belsanex.cn.ganga.offline.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.cmgame.billing.api.GameInterface;

import com.belsanex.cn.ganga.offline.TestHost;
import com.belsanex.cn.ganga.offline.model.SFActivityBridge;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

// DeviceUtils: SIM reads, the active flag, the app id and what it sends to the pay adapter
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {
    private Activity activity;
    private TelephonyManager tm;

    @Before
    public void setUp() {
        activity = TestHost.start();
        tm = activity.getSystemService(TelephonyManager.class);
    }

    @Test
    public void simStatePerSlot() {
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // The values are TelephonyManager SIM_STATE constants: ABSENT is 1, READY is 5 and
        // PIN_REQUIRED is 2. Slot 1 with nothing set gives 0.
        assertEquals(1, DeviceUtils.getSimState(activity, 0));
        assertEquals(0, DeviceUtils.getSimState(activity, 1));
        ShadowSystemProperties.override("gsm.sim.state.2", "READY,ABSENT");
        // The value READY,ABSENT makes slot 1 report READY's 5.
        assertEquals(5, DeviceUtils.getSimState(activity, 1));
        ShadowSystemProperties.override("gsm.sim.state", "PIN_REQUIRED");
        // The property overrides slot 0 as well, so PIN_REQUIRED gives 2 even though the shadow
        // still says ABSENT.
        assertEquals(2, DeviceUtils.getSimState(activity, 0));
    }

    @Test
    public void simOperatorFromImsiElseFromTheSim() {
        shadowOf(tm).setSimOperator("46001");
        assertEquals("46001", DeviceUtils.getSimOperator(activity, 0));
        shadowOf(tm).setSubscriberId("460071234567890");
        // Once a subscriber id exists, its first five digits, 46007 here, take the place of the
        // SIM operator 46001.
        assertEquals("46007", DeviceUtils.getSimOperator(activity, 0));
    }

    @Test
    public void activeFlagExpiresAfterTenSeconds() {
        DeviceUtils.setActive(true);
        // After 9 s the flag is still on, and after 2 s more, 11 s in total, it has expired. The
        // limit therefore lies between 9 and 11 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(DeviceUtils.isActive());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(DeviceUtils.isActive());
    }

    @Test
    public void postStatusSetsTheFlagOnTheMainLooper() {
        DeviceUtils.setActive(false);
        DeviceUtils.postStatus(activity, true);
        // postStatus only queues the change, and the flag moves once the main looper runs.
        assertFalse(DeviceUtils.isActive());
        TestHost.idle();
        assertTrue(DeviceUtils.isActive());
        DeviceUtils.postStatus(activity, false);
        TestHost.idle();
        assertFalse(DeviceUtils.isActive());
    }

    @Test
    public void appIdFromTheGamesMetaData() {
        // With the braces and dash removed, the 16 hex digits of APP_ID give this long.
        assertEquals(0x0000ABCD12345678L, DeviceUtils.getAppId());
        // Values whose top bit is set come back negative, as 0xF0... does here.
        assertEquals(0xF0123E5142702B8BL, SFActivityBridge.parseHexId("{F0123E51-42702B8B}"));
    }

    @Test
    public void reportPaymentMarksTheRequestPaid() {
        DeviceUtils.reportPayment(activity, 7, 1, 2);
        // The expected request is "@" followed by a JSON object whose id, type and time are the
        // three int arguments 7, 1 and 2.
        assertTrue(GameInterface.getActivateFlag("@{\"id\":7,\"type\":1,\"time\":2}"));
    }
}
