package com.melmera.android.sdk.proxy;

import com.melmera.android.sdk.loader.MelmeraClassLoader;
import com.melmera.android.sdk.util.LogUtil;

/**
 * The core's business configuration, read from the loaded jar.
 */
public class BusinessConfigProxy {

    private static final String TAG = "BusinessConfigProxy";
    private static final String BUSINESS_CONFIG_CLASS = "com.melmera.android.core.BusinessConfig";

    private static long maxDiskQuota;
    private static String upgradeUrl;

    public static void reload() {
        try {
            Class<?> config = MelmeraClassLoader.getInstance().loadClass(BUSINESS_CONFIG_CLASS);
            maxDiskQuota = (Long) config.getMethod("getMaxDiskQuota").invoke(null);
            upgradeUrl = (String) config.getMethod("getUpgradeUrl").invoke(null);
        } catch (Exception e) {
            LogUtil.error(TAG, "reload business config failed: " + e);
        }
    }

    public static long getMaxDiskQuota() {
        return maxDiskQuota;
    }

    public static String getUpgradeUrl() {
        return upgradeUrl;
    }
}
