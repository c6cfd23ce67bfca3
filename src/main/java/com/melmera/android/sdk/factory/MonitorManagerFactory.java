package com.melmera.android.sdk.factory;

import com.melmera.android.sdk.IMonitorManager;
import com.melmera.android.sdk.loader.MelmeraClassLoader;

public class MonitorManagerFactory {

    private static final String MONITOR_MANAGER_CLASS = "com.melmera.android.core.MonitorManager";

    private static IMonitorManager monitorManager;

    public static boolean reload() {
        monitorManager = (IMonitorManager) MelmeraClassLoader.getInstance().newInstance(MONITOR_MANAGER_CLASS);
        return monitorManager != null;
    }

    public static IMonitorManager getMonitorManager() {
        return monitorManager;
    }
}
