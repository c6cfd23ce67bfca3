package com.melmera.android.sdk.config;

import android.os.Environment;

import java.io.File;

public class ServiceConfig {

    /** The SDK's folder on external storage: Android.json and the libraries. */
    public static final String APP_DATA_DIRECTORY =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "melmera";

    public static final String UPGRADE_LOCK_FILE = APP_DATA_DIRECTORY + File.separator + "upgrade.lock";
}
