/*
 * Turns three kinds of broadcast into game state. The timer action posts a reminder notification
 * that opens the app. Battery changes store a percentage in ProjectManager. Connectivity changes
 * compare the current network type with the last one held in the static nState and pass real
 * changes on to the activity's onConnectivityChanged. Battery and connectivity broadcasts are
 * handled only while SysTools.TaskIsRuning returns true.
 */
package com.lanravex.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.base.systools.SysTools;
import com.weldafen.dbtpy.aligames.R;

public class BootReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance, such as the one BaseActivity creates for
     * each onCreate. Any value at or below -10000 means no network type has been recorded yet.
     */
    private static int nState = -10001;

	@Override
	public void onReceive(Context context, Intent intent) {
        // This check comes before the TaskIsRuning gate, so the reminder is posted whatever that
        // check returns.
        if (ProjectManager.ACTION_TIMER.equals(intent.getAction())) {
            // the alarm of LuaInterface.setNotification: remind the player of the game
            Notification.Builder builder = new Notification.Builder(context).setSmallIcon(R.drawable.icon).setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.main_title));
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launch != null) {
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch, 0));
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, builder.build());
            return;
        }
        if(SysTools.TaskIsRuning(context)){
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // The product is divided as an int before it becomes a float, so the fraction is
                // dropped: level 1 with scale 3 gives 100/3 = 33, stored as 33.0. A scale extra of
                // 0 throws ArithmeticException.
                float curBattery = level * 100 / scale;
                ProjectManager.getInstance().setBattery(curBattery);
            }
            else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                int nCurState = SysTools.getNetworkType(context);
                if(nCurState != nState) {
                    // the first change after startup only records the state
                    if(nState > -10000) {
                        BaseActivity activity = ProjectManager.getInstance().getProjectActivity();
                        if(activity != null) {
                            activity.onConnectivityChanged(nCurState);
                        }
                    }
                    // This is updated even on the first, unforwarded change, so only later
                    // differences reach the activity.
                    nState = nCurState;
                }
            }
        }
	}
}
