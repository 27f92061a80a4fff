package com.lanravex.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanravex.base.sdk.BaseActivity;
import com.lanravex.base.systools.SysTools;

public class BootReceiver extends BroadcastReceiver {

    private static int nState = -10001;

	@Override
	public void onReceive(Context context, Intent intent) {
        if(SysTools.TaskIsRuning(context)){
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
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
                    nState = nCurState;
                }
            }
        }
	}
}
