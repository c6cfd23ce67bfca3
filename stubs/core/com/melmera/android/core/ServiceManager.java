/*
 * Stand-in for the core service's manager in ys-service.jar, which can't be had: it keeps the core's
 * state (started or not, and with what) and logs each call, but runs no core of its own.
 */
package com.melmera.android.core;

import android.os.Looper;
import android.util.Log;

import com.melmera.android.sdk.IServiceManager;

import java.io.File;

public class ServiceManager implements IServiceManager {

    static final String TAG = "ys-core";

    private static boolean running;
    private static String packageName;
    private static String dataDirectory;
    private static long maxDiskQuota;
    private static int option1;
    private static int option2;
    private static int prefix;

    @Override
    public boolean reloadJniLibrary(String path) {
        File library = new File(path);
        boolean taken = library.isFile() && library.canRead();
        Log.d(TAG, "reloadJniLibrary " + path + (taken ? ": taken" : ": not found"));
        return taken;
    }

    @Override
    public void initCoreService(String packageName, String dataDirectory, long maxDiskQuota,
                                int option1, int option2, int prefix) {
        ServiceManager.packageName = packageName;
        ServiceManager.dataDirectory = dataDirectory;
        ServiceManager.maxDiskQuota = maxDiskQuota;
        ServiceManager.option1 = option1;
        ServiceManager.option2 = option2;
        ServiceManager.prefix = prefix;
        start();
    }

    static synchronized void start() {
        running = true;
        Log.d(TAG, "core service started for " + packageName + " with prefix " + prefix + ", data "
                + dataDirectory + ", disk quota " + maxDiskQuota + ", options " + option1 + "," + option2);
    }

    static synchronized boolean isRunning() {
        return running;
    }

    @Override
    public boolean checkThisThreadIsMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
