/*
 * Static helpers for the offline config code. They hold the application Context from init, read
 * each SIM slot's state and operator code through system properties, reflective telephony helpers
 * or TelephonyManager, and resolve storage directories. The payment calls wrap a product id, price
 * type and count into JSON and hand it to the adapter from PayAdapterFactory. init must run before
 * getDataDir, getCacheDir or getAppId, since they use appContext.
 */
package com.belsanex.cn.ganga.offline.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import com.belsanex.cn.ganga.offline.model.SFActivityBridge;
import com.belsanex.cn.ganga.offline.sf.PayAdapterFactory;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONObject;

public final class DeviceUtils {
    /**
     * Set only by init; null before that call.
     */
    private static Context appContext;
    private static boolean debugEnabled = false;
    /**
     * Time of the last setActive(true); isActive treats the session as expired 10 seconds later.
     */
    private static long activeSinceMillis = 0L;
    private static boolean sessionActive = false;
    /**
     * Created on the first postStatus call and bound to the main looper, so its messages are
     * handled on the main thread.
     */
    private static Handler handler = null;
    /**
     * Indexed by SIM slot, for slots 0 and 1 only. Any other slot throws inside getSubscriberId,
     * and that call catches it.
     */
    private static ReflectiveTelephony[] simHelpers = new ReflectiveTelephony[]{
            new ReflectiveTelephony(0), new ReflectiveTelephony(1)};
    /**
     * Package-private; postStatus stores its context here before posting a message.
     */
    static Context hostContext = null;
    /**
     * The reflective SystemProperties.get method, looked up once and then reused.
     */
    private static Method systemPropertyMethod;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Takes the first five characters of the slot's subscriber ID, which must be longer than five
     * characters, so an ID starting 46000 gives "46000". Only slot 0 falls back to
     * TelephonyManager.getSimOperator when that yields nothing.
     */
    public static String getSimOperator(Context context, int slot) {
        String result = "";
        try 
        {
            String subscriberId = getSubscriberId(context, slot);
            if (subscriberId != null && subscriberId.length() > 5) 
            {
                result = subscriberId.substring(0, 5);
            }
        }
        catch (Throwable err) 
        {
        }

        if ((result == null || result.equals("")) && slot == 0) 
        {
            try 
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                result = tm.getSimOperator();
            }
            catch (Throwable err) 
            {
            }
        }
        return result;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get through reflection. Any exception gives "".
     */
    private static String getSystemProperty(String key) {
        try 
        {
            if (systemPropertyMethod == null) 
            {
                Class propsClass = Class.forName("android.os.SystemProperties");
                systemPropertyMethod = propsClass.getDeclaredMethod("get", String.class);
                systemPropertyMethod.setAccessible(true);
            }
            return (String) systemPropertyMethod.invoke(null, key);
        }
        catch (Exception ignored) 
        {
            return "";
        }
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * The payload is "@" followed by the JSON; the count is stored under "time". The factory is
     * loaded before every call, and all failures are swallowed.
     */
    public static void reportPayment(Context context, int productId, int priceType, int count) {
        try 
        {
            JSONObject json = new JSONObject();
            json.put("id", productId);
            json.put("type", priceType);
            json.put("time", count);
            String payload = "@" + json.toString();
            PayAdapterFactory.load();
            PayAdapterFactory.getFactory().createPayAdapter(context, "").setPaid(context, payload);
        }
        catch (Throwable err) 
        {
        }
    }

    public static void postStatus(Context context, boolean active) {
        hostContext = context;
        if (handler == null) 
        {
            handler = new StatusHandler(Looper.getMainLooper());
        }
        // The message is 1 for active and 2 for inactive; StatusHandler receives it.
        int what = active ? 1 : 2;
        handler.sendEmptyMessage(what);
    }

    public static void setDebug(boolean enabled) {
        debugEnabled = enabled;
    }

    private static boolean hasEnoughStorage(int minKb) {
        boolean enough = false;
        try 
        {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) 
            {
                StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
                // The block size is widened to long before multiplying so large volumes do not
                // overflow int. The comparison is a strict greater-than in kilobytes, so exactly
                // 300 KB free (307200 bytes) fails a 300 KB minimum.
                long availableBytes = (long) stat.getBlockSize() * stat.getAvailableBlocks();
                if (availableBytes / 1024L > minKb) 
                {
                    enough = true;
                }
            }
        }
        catch (Throwable err) 
        {
            err.printStackTrace();
        }
        return enough;
    }

    /**
     * Builds the same "@"-prefixed JSON as reportPayment, but with a String product id, and
     * returns false on any failure.
     */
    public static boolean isPaid(Context context, String productId, int priceType, int count) {
        try 
        {
            JSONObject json = new JSONObject();
            json.put("id", productId);
            json.put("type", priceType);
            json.put("time", count);
            String payload = json.toString();
            PayAdapterFactory.load();
            return PayAdapterFactory.getFactory().createPayAdapter(context, "").isPaid(context, "@" + payload);
        }
        catch (Throwable err) 
        {
            return false;
        }
    }

    /**
     * Returns the adapter's reply, or null if loading or the call throws.
     */
    public static byte[] callPayAdapter(Context context, byte[] request) {
        try 
        {
            PayAdapterFactory.load();
            return PayAdapterFactory.getFactory().createPayAdapter(context, "").call(context, request);
        }
        catch (Throwable err) 
        {
            return null;
        }
    }

    /**
     * Reads gsm.sim.state for slot 0 and gsm.sim.state.2 otherwise.
     */
    public static int getSimState(Context context, int slot) {
        try 
        {
            String state;
            if (slot == 0) 
            {
                state = getSystemProperty("gsm.sim.state");
            }
            else 
            {
                state = getSystemProperty("gsm.sim.state.2");
            }
            if (state != null) 
            {
                // Keeps only the text before the first comma, so "READY,ABSENT" gives "READY".
                state = state.split(",")[0];
            }
            if ("ABSENT".equals(state)) return TelephonyManager.SIM_STATE_ABSENT;
            if ("PIN_REQUIRED".equals(state)) return TelephonyManager.SIM_STATE_PIN_REQUIRED;
            if ("PUK_REQUIRED".equals(state)) return TelephonyManager.SIM_STATE_PUK_REQUIRED;
            if ("NETWORK_LOCKED".equals(state)) return TelephonyManager.SIM_STATE_NETWORK_LOCKED;
            if ("READY".equals(state)) return TelephonyManager.SIM_STATE_READY;
            // Unrecognised text falls back to TelephonyManager only for slot 0; other slots report
            // SIM_STATE_UNKNOWN.
            if (slot == 0) 
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSimState();
            }
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
        catch (Throwable err) 
        {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }

    /**
     * Uses a folder on external storage when more than 300 KB is free there, and the app's private
     * directory otherwise. The directory is created when missing, and the result of mkdirs is not
     * checked.
     */
    public static String getDataDir() {
        String dataDir;
        if (hasEnoughStorage(300)) 
        {
            dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + new String(ChannelKeys.DATA_DIR_NAME);
        }
        else 
        {
            dataDir = appContext.getDir(new String(ChannelKeys.DATA_DIR_NAME), Context.MODE_PRIVATE).getAbsolutePath();
        }
        File dir = new File(dataDir);
        if (!dir.exists()) 
        {
            dir.mkdirs();
        }
        return dataDir;
    }

    /**
     * The timestamp moves only on activation; deactivating just clears the flag.
     */
    public static void setActive(boolean active) {
        if (active) 
        {
            activeSinceMillis = System.currentTimeMillis();
        }
        sessionActive = active;
    }

    /**
     * Always the app's private directory under DATA_DIR_NAME; ChannelManager.loadConfigFile reads
     * its config file from here.
     */
    public static String getCacheDir() {
        String cacheDir = appContext.getDir(new String(ChannelKeys.DATA_DIR_NAME), Context.MODE_PRIVATE).getAbsolutePath();
        File dir = new File(cacheDir);
        if (!dir.exists()) 
        {
            dir.mkdirs();
        }
        return cacheDir;
    }

    private static String getSubscriberId(Context context, int slot) {
        String subscriberId = "";
        try 
        {
            // The reflective helper for the slot is tried first; a null or empty result on slot 0
            // falls back to TelephonyManager.
            subscriberId = (String) simHelpers[slot].invoke("getSubscriberId", new Class[0], new Object[0]);
        }
        catch (Throwable err) 
        {
        }
        if ((subscriberId == null || subscriberId.equals("")) && slot == 0) 
        {
            try 
            {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                subscriberId = tm.getSubscriberId();
            }
            catch (Throwable err) 
            {
            }
        }
        return subscriberId;
    }

    public static long getAppId() {
        try 
        {
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(
                    appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the "com.belsanex.appid" meta-data string as a hex id. Missing meta-data
            // throws, and the catch returns 0.
            return SFActivityBridge.parseHexId(appInfo.metaData.getString("com.belsanex.appid"));
        }
        catch (Exception err) 
        {
            return 0L;
        }
    }

    public static boolean isDebug() {
        return debugEnabled;
    }

    public static boolean isActive() {
        if (!sessionActive) 
        {
            return false;
        }
        // Expiry is checked only when this method is called. After setActive(true), a call 10001
        // ms later clears the flag and returns false, while a call at exactly 10000 ms still
        // returns true.
        if (System.currentTimeMillis() - activeSinceMillis > 10000L) 
        {
            setActive(false);
        }
        return sessionActive;
    }
}
