package com.melmera.android.sdk.factory;

import com.melmera.android.sdk.IServiceManager;
import com.melmera.android.sdk.loader.MelmeraClassLoader;

public class ServiceManagerFactory {

    private static final String SERVICE_MANAGER_CLASS = "com.melmera.android.core.ServiceManager";

    private static IServiceManager serviceManager;

    public static boolean reload() {
        serviceManager = (IServiceManager) MelmeraClassLoader.getInstance().newInstance(SERVICE_MANAGER_CLASS);
        return serviceManager != null;
    }

    public static IServiceManager getServiceManager() {
        return serviceManager;
    }
}
