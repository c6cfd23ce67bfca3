/*
 * Stand-in for the core service's monitor in ys-service.jar, which can't be had: it starts the
 * stand-in core again when it isn't running and reads the active network type.
 */
package com.melmera.android.core;

import android.content.Context;
import android.util.Log;

import com.melmera.android.sdk.IMonitorManager;
import com.melmera.android.sdk.util.NetworkUtil;

public class MonitorManager implements IMonitorManager {

    @Override
    public void checkCoreService(Context context) {
        if (ServiceManager.isRunning()) {
            Log.d(ServiceManager.TAG, "checkCoreService: core service is running");
        } else {
            Log.d(ServiceManager.TAG, "checkCoreService: core service is not running, starting it again");
            ServiceManager.start();
        }
    }

    @Override
    public void checkSystemNetwork(Context context) {
        Log.d(ServiceManager.TAG, "checkSystemNetwork: network type " + NetworkUtil.getNetWorkType(context));
    }
}
