/*
 * Robolectric tests, run under GameStart.Runner, of the static LuaInterface and NativeConnector
 * device helpers. Each test starts a BaseActivity through BaseStart.start with the permissions the
 * helpers need, then calls helpers that take no activity argument. It reads results back from
 * Android shadows: started intents, sent SMS, clipboard and toasts. App info, device ids, Wi-Fi
 * signal, network type, receive speed, paths, clock and storage state are checked against values
 * the test sets.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.lanravex.base.BaseStart;
import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.main.GameStart;

import org.cocos2dx.toolkit.NativeConnector;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.UUID;
import java.util.concurrent.FutureTask;

@RunWith(GameStart.Runner.class)
public class LuaDeviceTest {

    @Test
    public void callSmsAndSettings() {
        BaseActivity activity = BaseStart.start(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS).get();
        // CALL_PHONE is granted, so doCall starts ACTION_CALL with a tel: URI.
        LuaInterface.doCall("10086");
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());

        // Mode 0 opens an SMS composer through SENDTO; mode 1 sends the text directly through
        // SmsManager.
        LuaInterface.sendSMS("+8613800138000", "hello", 0);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:+8613800138000"), sms.getData());
        assertEquals("hello", sms.getStringExtra("sms_body"));
        LuaInterface.sendSMS("10086", "YE", 1);
        assertEquals("YE", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        LuaInterface.openSetting();
        // openSetting starts the settings screen for a result, so it is read from the for-result
        // queue.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.settings.WirelessSettings", settings.getComponent().getClassName());
    }

    @Test
    public void deviceInfo() throws Exception {
        BaseActivity activity = BaseStart.start(Manifest.permission.WRITE_EXTERNAL_STORAGE).get();
        JSONObject info = new JSONObject(LuaInterface.getAppInfo());
        assertEquals("aligames", info.getString("appName"));
        assertEquals("com.weldafen.dbtpy.aligames", info.getString("packageName"));
        assertEquals("1.0", info.getString("appVer"));
        assertEquals("2.73.00", info.getString("apiVer"));

        // Without READ_PHONE_STATE, getDeviceId returns "" and getLocalUdid returns the name-based
        // UUID of ANDROID_ID's UTF-8 bytes. Once the permission and an IMEI are set, both return
        // the IMEI.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes("utf8")).toString(), NativeConnector.getLocalUdid(0));
        assertEquals("", LuaInterface.getDeviceId());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("864512345678901");
        assertEquals("864512345678901", LuaInterface.getDeviceId());
        assertEquals("864512345678901", NativeConnector.getLocalUdid(0));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-55);
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // An RSSI of -55 comes back as "55", without the sign.
        assertEquals("55", LuaInterface.getWifiRsii());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // A connected TYPE_WIFI network is reported as "1".
        assertEquals("1", LuaInterface.getCurrentNetType());

        // The first call stores a baseline of 1000 received bytes. The second sees 100000 more
        // bytes after at least 100 ms and returns bytes per second.
        ShadowTrafficStats.setTotalRxBytes(1000);
        LuaInterface.getNetSpeed();
        long start = System.currentTimeMillis();
        Thread.sleep(100);
        ShadowTrafficStats.setTotalRxBytes(101000);
        long speed = Long.parseLong(LuaInterface.getNetSpeed());
        long elapsed = System.currentTimeMillis() - start;
        // The +5 ms covers the gap between the first call and start. For elapsed = 100, the lower
        // bound is 100000*1000/105 = 952380; the upper bound 1000000 is 100000 bytes over exactly
        // 100 ms.
        assertTrue(speed + " B/s", speed >= 100000L * 1000 / (elapsed + 5) && speed <= 1000000);

        assertEquals(activity.getFilesDir().getAbsolutePath(), LuaInterface.GetAppPath());
        assertEquals(activity.getPackageCodePath(), LuaInterface.GetAppPackPath());
        // Robolectric's SystemClock stands still unless the looper is advanced, so both reads give
        // the same value.
        assertEquals(String.valueOf(SystemClock.elapsedRealtime()), LuaInterface.GetSystemClock());
        assertEquals("900150983cd24fb0d6963f7d28e17f72", LuaInterface.getMD5("abc"));
        // Of the two states, only MEDIA_MOUNTED counts as an enabled SD card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(LuaInterface.isSDCardEnable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertTrue(!LuaInterface.isSDCardEnable());
        assertEquals("the game's Sdk is on the MM channel", 3, LuaInterface.IsThirdSDK());
    }

    @Test
    public void clipboard() throws Exception {
        BaseActivity activity = BaseStart.start().get();
        LuaInterface.copyToClipboard("invite code 7788");
        // The confirmation toast is posted to the main looper, so it only shows after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("invite code 7788",
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("invite code 7788", LuaInterface.getClipboard());

        // the game's scripts read it on the GL thread
        LuaInterface.copyToClipboard("invite code 9900");
        // Called off the main thread, getClipboard depends on main-looper work here, so the test
        // thread keeps idling the looper until the task completes.
        FutureTask<String> fromLua = new FutureTask<String>(LuaInterface::getClipboard);
        new Thread(fromLua).start();
        while (!fromLua.isDone()) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals("invite code 9900", fromLua.get());
    }
}
