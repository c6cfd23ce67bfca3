/*
 * Stand-in for the core's business configuration in ys-service.jar, which can't be had. The upgrade
 * address is a setting: the system property melmera.upgrade.url.
 */
package com.melmera.android.core;

public class BusinessConfig {

    public static long getMaxDiskQuota() {
        return 512L * 1024 * 1024;
    }

    public static String getUpgradeUrl() {
        return System.getProperty("melmera.upgrade.url");
    }
}
