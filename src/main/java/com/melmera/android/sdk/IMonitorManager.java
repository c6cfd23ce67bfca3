package com.melmera.android.sdk;

import android.content.Context;

/**
 * The core service's monitor, loaded from ys-service.jar by MonitorManagerFactory.
 */
public interface IMonitorManager {

    void checkCoreService(Context context);

    void checkSystemNetwork(Context context);
}
