package com.melmera.android.sdk.factory;

import com.melmera.android.sdk.loader.MelmeraClassLoader;

public class MelmeraManagerFactory {

    private static final String MELMERA_MANAGER_CLASS = "com.melmera.android.core.MelmeraManager";

    private static Object melmeraManager;

    public static boolean reload() {
        melmeraManager = MelmeraClassLoader.getInstance().newInstance(MELMERA_MANAGER_CLASS);
        return melmeraManager != null;
    }
}
