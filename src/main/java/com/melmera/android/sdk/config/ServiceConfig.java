package com.melmera.android.sdk.config;

import android.content.Context;

import java.io.File;

public class ServiceConfig {

    /** The SDK's folder in the app's private storage, where no other app can write: Android.json and the libraries. */
    public static String APP_DATA_DIRECTORY;

    public static String UPGRADE_LOCK_FILE;

    public static void init(Context context) {
        APP_DATA_DIRECTORY = context.getDir("melmera", Context.MODE_PRIVATE).getAbsolutePath();
        UPGRADE_LOCK_FILE = APP_DATA_DIRECTORY + File.separator + "upgrade.lock";
    }
}
