package com.melmera.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.melmera.android.sdk.factory.MonitorManagerFactory;
import com.melmera.android.sdk.util.LogUtil;

/**
 * On each battery change, has the monitor check the core service.
 */
public class MonitorBatteryReceiver extends BroadcastReceiver {

    private static final String TAG = "MonitorBatteryReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.debug(TAG, "battery level: " + intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1));
        MonitorManagerFactory.getMonitorManager().checkCoreService(context);
    }
}
