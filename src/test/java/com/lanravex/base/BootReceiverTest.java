/*
 * Robolectric tests of the base layer's alarm notification and its broadcast handling. Each test
 * starts the game through BaseStart. It then drives alarms, connectivity and battery broadcasts by
 * hand, idles the main looper so receivers run, and checks the notification manager and the Lua
 * calls that BaseStart reads from the log.
 */
package com.lanravex.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldafen.dbtpy.aligames.R;
import com.lanravex.main.GameStart;

import org.cocos2dx.lua.LuaInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

/**
 * The game's runner supplies the Robolectric setup under which GameStart can start.
 */
@RunWith(GameStart.Runner.class)
public class BootReceiverTest {
    /**
     * The same application object that the receivers and system services under test use.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationShowsWhenAlarmFires() throws Exception {
        // Starts with no permissions granted.
        BaseStart.start();
        // The argument is in minutes: 4320 minutes is 72 hours, or 3 days.
        LuaInterface.setNotification(4320);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 4320 × 60 × 1000 = 259,200,000 ms. The alarm repeats at that interval.
        assertEquals(4320L * 60 * 1000, alarm.interval);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Scheduling alone posts nothing. The notification appears only when the alarm fires.
        assertEquals(0, shadowOf(notifications).size());

        // Sends the alarm's PendingIntent directly, without advancing a clock.
        alarm.operation.send(); // what the alarm does when it goes off
        // Runs the broadcast that was queued on the main looper, so the notification exists before
        // it is read.
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("aligames", shadowOf(shown).getContentTitle());
        assertEquals("The game is waiting for you", shadowOf(shown).getContentText());
        // The small icon must be the app's own icon resource.
        assertEquals(R.drawable.icon, shown.getSmallIcon().getResId());

        // Cancelling removes the posted notification as well as the alarm.
        LuaInterface.cancelNotification();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void connectivityAndBatteryBroadcasts() {
        BaseStart.start();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, subtype 0.
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The Lua call log must still be empty at this point.
        assertEquals("the first state is only recorded", 0, BaseStart.lua().size());
        // Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE.
        shadowOf(connectivity).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 13, true, true));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The switch from Wi-Fi to mobile brings exactly one Lua call, with the value 2.
        assertEquals(Arrays.asList("ConnectivityChangeCallback(2)"), BaseStart.lua());

        // 37 of 50 is 37 / 50 × 100 = 74, which getBattery returns as the text "74.0".
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 37).putExtra("scale", 50));
        ShadowLooper.idleMainLooper();
        assertEquals("74.0", LuaInterface.getBattery());
    }
}
