/*
 * Tests how ChannelManager picks a channel entry from a hand-made list. setUp swaps
 * ChannelManager's private static instance field for a fresh manager, and tearDown restores the
 * shipped one. The entries name JDK classes, so Class.forName finds each of them. They have
 * priorities 3, 2 and 1 and one carrier mask each. The SIM in each slot, set through Robolectric
 * shadows and system properties, or a cached channel.cfg then decides which entry wins.
 */
package com.belsanex.cn.ganga.offline.config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.belsanex.cn.ganga.offline.TestHost;
import com.belsanex.cn.ganga.offline.cmcc.stub.SFChannelAdapter;
import com.belsanex.cn.ganga.offline.model.ChannelEntry;
import com.belsanex.cn.ganga.offline.model.SFActivityBridge;
import com.belsanex.cn.ganga.offline.sf.SFChannelAdapterAHelper;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemProperties;

// ChannelManager's choice of channel; each test has a new ChannelManager and puts the shipped one back
@RunWith(RobolectricTestRunner.class)
public class ChannelChoiceTest {
    /**
     * These class names load on any JVM, so resolve() keeps each entry.
     */
    private static final String MOBILE = "java.lang.Byte", UNICOM = "java.lang.Short", TELECOM = "java.lang.Long";
    private Activity activity;
    private ChannelManager manager;
    private Object shipped;
    private Field instance;

    @Before
    public void setUp() throws Exception {
        activity = TestHost.start();
        // Reflection reaches the private singleton, so each test starts from a manager that
        // getInstance builds, and nothing carries over to other test classes.
        instance = ChannelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        shipped = instance.get(null);
        // Setting the field to null makes the next getInstance build a new manager.
        instance.set(null, null);
        manager = ChannelManager.getInstance();
        // The list is ordered highest priority value first. Getting UNICOM with no SIM therefore
        // shows that the lowest value, 1, wins.
        manager.channels = new ArrayList(Arrays.asList(entry(TELECOM, 3, ChannelKeys.CARRIER_TELECOM),
                entry(MOBILE, 2, ChannelKeys.CARRIER_MOBILE), entry(UNICOM, 1, ChannelKeys.CARRIER_UNICOM)));
    }

    @After
    public void tearDown() throws Exception {
        instance.set(null, shipped);
    }

    private static ChannelEntry entry(String name, int priority, int networkMask) {
        ChannelEntry entry = new ChannelEntry();
        entry.name = name;
        entry.priority = priority;
        entry.networkMask = networkMask;
        // The key reuses the priority, so writeChannelCfg(3) matches the TELECOM entry.
        entry.key = priority;
        return entry;
    }

    private void simInSlot0(String imsi) {
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // ChannelManager is expected to derive the carrier from the subscriber id set here.
        shadowOf(tm).setSubscriberId(imsi);
    }

    private void writeChannelCfg(long key) throws Exception {
        ByteArrayBuilder w = new ByteArrayBuilder();
        // Writes the magic number, an I64 key and one zero byte. Every byte is then XORed with 7
        // on its way to channel.cfg in the cache dir.
        w.writeI32(ChannelKeys.CONFIG_MAGIC);
        w.writeI64(key);
        w.write(0);
        FileOutputStream out = new FileOutputStream(DeviceUtils.getCacheDir() + "/channel.cfg");
        out.write(ByteDecoder.decode(w.toByteArray(), 7));
        out.close();
    }

    @Test
    public void noSimTakesTheFirstInPriorityOrder() {
        // With no SIM, UNICOM wins because its priority value, 1, is the lowest.
        assertEquals(UNICOM, manager.getChannelId(activity));
    }

    @Test
    public void chinaMobileInSlot0PicksItsEntry() {
        simInSlot0("460021234567890");
        // Slot 1 also reads READY through the property, and the MOBILE entry still wins.
        ShadowSystemProperties.override("gsm.sim.state.2", "READY");
        assertEquals(MOBILE, manager.getChannel(activity));
    }

    @Test
    public void telecomInSlot0PicksItsEntryWhenSlot1IsEmpty() {
        simInSlot0("460051234567890");
        // With no slot-1 property set, the slot-0 SIM alone picks TELECOM.
        assertEquals(TELECOM, manager.getChannel(activity));
    }

    @Test
    public void slot1PicksWhenSlot0IsNotChinaMobile() {
        simInSlot0("460011234567890");
        ShadowSystemProperties.override("gsm.sim.state.2", "READY");
        // Slot 1 gets subscription id 2, so a TelephonyManager created for subscription 2 is the
        // one that carries the slot-1 subscriber id.
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
        TelephonyManager slot1 = new TelephonyManager(activity, 2);
        shadowOf(slot1).setSubscriberId("460031234567890");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setTelephonyManagerForSubscriptionId(2, slot1);
        // The slot-0 subscriber id does not decide here. Slot 1's id does, and gives TELECOM.
        assertEquals(TELECOM, manager.getChannel(activity));
    }

    @Test
    public void aMissingClassGivesTheBundledAdapter() {
        manager.channels = new ArrayList(Arrays.asList(entry("com.example.Missing", 1, 1)));
        // resolve() gives null because Class.forName fails for the missing class.
        assertNull(((ChannelEntry) manager.channels.get(0)).resolve());
        // When no entry resolves, both the manager and loadSafeName fall back to the bundled
        // SFChannelAdapter.
        assertEquals(SFChannelAdapter.class.getName(), manager.getChannel(activity));
        assertEquals(SFChannelAdapter.class.getName(), SFActivityBridge.loadSafeName(activity));
    }

    @Test
    public void cachedConfigPicksTheEntryWithItsKey() throws Exception {
        writeChannelCfg(3);
        assertEquals(TELECOM, manager.getChannelId(activity));
        // When the cache key matches a list entry, hasMatchingChannel stays false.
        assertFalse(manager.hasMatchingChannel());
    }

    @Test
    public void cachedConfigWithTheEmptyKeyPicksTheHelper() throws Exception {
        writeChannelCfg(0);
        String name = manager.getChannelId(activity);
        assertEquals(SFChannelAdapterAHelper.class.getName(), name);
        assertTrue(manager.hasMatchingChannel());
        // The test builds the factory by reflection from the returned class name.
        SFChannelAdapterAHelper helper = (SFChannelAdapterAHelper) Class.forName(name).newInstance();
        assertEquals(0L, helper.getId());
        assertEquals(21, helper.getType());
        assertTrue(helper.createPayAdapter(activity, "") instanceof com.belsanex.cn.ganga.offline.cmcc.stub.PayAdapter);
    }
}
