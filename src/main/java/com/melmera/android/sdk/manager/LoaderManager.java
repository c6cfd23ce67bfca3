/*
 * Keeps the service jar and two native libraries ready for the SDK and loads them. isLibsValid
 * checks the copies in ServiceConfig.APP_DATA_DIRECTORY against the local version record.
 * prepareLibrary copies a valid set into the app's files directory through updateLibs, fills any
 * still-missing native library from the app's lib directory, and restores a missing jar from
 * assets. loadJarLibrary expects those files in place: it reloads the class loader, then the
 * factories and config proxy, and last the JNI library.
 */
package com.melmera.android.sdk.manager;

import android.app.Application;
import android.content.Context;

import com.melmera.android.sdk.ILoaderManager;
import com.melmera.android.sdk.config.ServiceConfig;
import com.melmera.android.sdk.entity.Version;
import com.melmera.android.sdk.factory.MonitorManagerFactory;
import com.melmera.android.sdk.factory.ServiceManagerFactory;
import com.melmera.android.sdk.factory.MelmeraManagerFactory;
import com.melmera.android.sdk.loader.MelmeraClassLoader;
import com.melmera.android.sdk.proxy.BusinessConfigProxy;
import com.melmera.android.sdk.util.FileUtil;
import com.melmera.android.sdk.util.LogUtil;
import com.melmera.android.sdk.util.MD5Util;

import java.io.File;
import java.io.IOException;

class LoaderManager implements ILoaderManager {

    private String TAG = "LoaderManager";

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static LoaderManager instance;

    private LoaderManager() {

    }

    public static LoaderManager getInstance() {
        if (instance == null) {
            instance = new LoaderManager();
        }
        return instance;
    }

    /**
     * If any of the three copies throws, all three targets in the files directory are deleted,
     * even ones already copied, so no half-updated set stays behind. prepareLibrary then refills
     * the native libraries from the lib directory and the jar from assets.
     */
    private void updateLibs(String packageName){
        String fileJarPath = "/data/data/" + packageName + "/files/ys-service.jar";
        String fileJniPath = "/data/data/" + packageName + "/files/libys-jni.so";
        String fileCorePath = "/data/data/" + packageName + "/files/libys-core.so";

        try {
            FileUtil.copyFile(ServiceConfig.APP_DATA_DIRECTORY + File.separator + "ys-service.jar", fileJarPath);
            FileUtil.copyFile(ServiceConfig.APP_DATA_DIRECTORY + File.separator + "libys-jni.so", fileJniPath);
            FileUtil.copyFile(ServiceConfig.APP_DATA_DIRECTORY + File.separator + "libys-core.so", fileCorePath);
        } catch (IOException e) {
            e.printStackTrace();
            new File(fileJarPath).delete();
            new File(fileJniPath).delete();
            new File(fileCorePath).delete();
        }
    }

    /**
     * Deleting Android.json is enough to make isLibsValid return false afterwards. Files that are
     * absent are skipped.
     */
    public void clearLibs() {
        File androidJsonFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "Android.json");
        File jarFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "ys-service.jar");
        File jniFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "libys-jni.so");
        File coreFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "libys-core.so");
        try {
            if (androidJsonFile.exists()) {
                androidJsonFile.delete();
            }
            if (jarFile.exists()) {
                jarFile.delete();
            }
            if (jniFile.exists()) {
                jniFile.delete();
            }
            if (coreFile.exists()) {
                coreFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives true only when Android.json exists, passes checkAndroidJsonFile, and all three files
     * match the version record. A present file matches when its MD5 equals the stored hash. An
     * absent file passes only when its stored code is 0. The first mismatch returns false.
     */
    public boolean isLibsValid() {
        boolean hasValid = false;

        File androidJsonFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "Android.json");
        File jarFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "ys-service.jar");
        File jniFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "libys-jni.so");
        File coreFile = new File(ServiceConfig.APP_DATA_DIRECTORY, "libys-core.so");

        String fileJarMd5;
        String fileJniMd5;
        String fileCoreMd5;

        if (androidJsonFile.exists() && VersionManager.getInstance().checkAndroidJsonFile()) {
            Version currentV = VersionManager.getInstance().loadLocalFileVersion();

            if (jarFile.exists()) {
                fileJarMd5 = MD5Util.md5FileSum(ServiceConfig.APP_DATA_DIRECTORY + File.separator + "ys-service.jar").toUpperCase();
                LogUtil.debug(TAG, "jarMd5: " + fileJarMd5 + " currentV.jarLibraryMd5 " +
                        currentV.jarLibraryMd5);
                // The computed hash is uppercased and compared case-sensitively, so a stored hash
                // in lowercase never matches.
                if (!fileJarMd5.toUpperCase().equals(currentV.jarLibraryMd5)) {
                    return hasValid;
                }
            } else {
                // A missing jar is allowed only while the record's jar code is 0; any other code
                // marks the set invalid.
                if (0 != currentV.jarLibraryCode) {
                    return hasValid;
                }
            }

            if (jniFile.exists()) {
                fileJniMd5 = MD5Util.md5FileSum(ServiceConfig.APP_DATA_DIRECTORY + File.separator + "libys-jni.so").toUpperCase();
                LogUtil.debug(TAG, "jniMd5: " + fileJniMd5 + " currentV.jniLibraryMd5 " +
                        currentV.jniLibraryMd5);
                if (!fileJniMd5.toUpperCase().equals(currentV.jniLibraryMd5)) {
                    return hasValid;
                }
            } else {
                if (0 != currentV.jniLibraryCode) {
                    return hasValid;
                }
            }
            if (coreFile.exists()) {
                fileCoreMd5 = MD5Util.md5FileSum(ServiceConfig.APP_DATA_DIRECTORY + File.separator + "libys-core.so").toUpperCase();
                LogUtil.debug(TAG, "soMd5: " + fileCoreMd5 + " currentV.nativeLibraryMd5 " +
                        currentV.nativeLibraryMd5);
                if (!fileCoreMd5.toUpperCase().equals(currentV.nativeLibraryMd5)) {
                    return hasValid;
                }
            } else {
                if (0 != currentV.nativeLibraryCode) {
                    return hasValid;
                }
            }

            LogUtil.debug(TAG, "Android Json file isLibsValid");
            hasValid = true;
        } else {
            LogUtil.debug(TAG, "file not exist or checkAndroidJsonFile failed ");
        }
        return hasValid;
    }

    /**
     * Gives true only when the class loader reload, all three factory reloads and the JNI reload
     * succeed. Because of the && chain, the first factory that returns false stops the later
     * factories and the config proxy from reloading. A ClassNotFoundException is printed and gives
     * false.
     */
    @Override
    public boolean loadJarLibrary(Context context, String libFolder, String jarName) {
        boolean ret = false;

        try {
            MelmeraClassLoader.getInstance().reload(context, libFolder, jarName);
            if (ServiceManagerFactory.reload() && MonitorManagerFactory.reload() &&
                    MelmeraManagerFactory.reload()) {
                BusinessConfigProxy.reload();

                if (ServiceManagerFactory.getServiceManager().reloadJniLibrary(libFolder + File
                        .separator + "libys-jni.so")) {
                    ret = true;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns false on every path, so its result says nothing about whether preparation worked.
     */
    @Override
    public boolean prepareLibrary(Application application, String packageName) {
        File filesDir = application.getFilesDir();
        String libJniPath = "/data/data/" + packageName + "/lib/libys-jni.so";
        String libCorePath = "/data/data/" + packageName + "/lib/libys-core.so";
        String fileJniPath = "/data/data/" + packageName + "/files/libys-jni.so";
        String fileCorePath = "/data/data/" + packageName + "/files/libys-core.so";

        File fileJni = new File(fileJniPath);
        File fileCore = new File(fileCorePath);

        // Only a set that passes isLibsValid overwrites the files directory; otherwise the files
        // already there are kept.
        if (isLibsValid()) {
            LogUtil.debug(TAG, "copy SdCard Library File to data");
            updateLibs(packageName);
        }

        try {
            if (!filesDir.exists() && !filesDir.isDirectory()) {
                filesDir.mkdir();
            }

            // Both copies share one try block, so an IOException on the JNI copy skips the core
            // copy for this call.
            if (!fileJni.exists()) {
                FileUtil.copyFile(libJniPath, fileJniPath);
            }

            if (!fileCore.exists()) {
                FileUtil.copyFile(libCorePath, fileCorePath);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // A separate try block, so a native-library failure does not stop the jar from being
        // restored.
        try {
            File jarFile = new File(filesDir.getAbsolutePath(), "ys-service.jar");
            if (!jarFile.exists()) {
                StoreManager.getInstance().restoreJarFromAssetsToFiles(application.getApplicationContext());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

}
