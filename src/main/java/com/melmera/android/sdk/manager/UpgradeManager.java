package com.melmera.android.sdk.manager;

import android.app.Application;
import android.content.Context;

import com.melmera.android.sdk.entity.Version;
import com.melmera.android.sdk.proxy.BusinessConfigProxy;
import com.melmera.android.sdk.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Upgrades the core libraries from the upgrade server: at once, then every UPGRADE_PERIOD.
 */
public class UpgradeManager {
    public static final String TAG = "UpgradeManager";

    private static final long UPGRADE_PERIOD = 6 * 60 * 60 * 1000;

    private static UpgradeManager instance;
    private static Timer timer = null;
    private Application mApplication;

    private UpgradeManager(Application application) {
        mApplication = application;
    }

    public static UpgradeManager getInstance(Application application) {
        if (instance == null) {
            instance = new UpgradeManager(application);
        }
        return instance;
    }

    public void upgradeLibraries() {
        if (null == timer) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkUpgrade();
                }
            }, 0, UPGRADE_PERIOD);
        }
    }

    void checkUpgrade() {
        StoreManager store = StoreManager.getInstance();
        if (!store.tryGetFileLock()) {
            LogUtil.debug(TAG, "the upgrade lock is held elsewhere, no upgrade this time");
            return;
        }
        try {
            upgrade(store);
        } catch (Exception e) {
            LogUtil.error(TAG, "upgrade failed: " + e);
        } finally {
            store.releaseFileLock();
        }
    }

    private void upgrade(StoreManager store) throws Exception {
        String remoteJson = VersionManager.getInstance().fetchRemoteVersion(BusinessConfigProxy.getUpgradeUrl());
        if (remoteJson == null) {
            return;
        }
        Version remote = VersionManager.getInstance().parseVersion(remoteJson);
        Version local = VersionManager.getInstance().loadLocalFileVersion();
        if (local == null) {
            local = new Version();
        }
        boolean jar = remote.jarLibraryCode > local.jarLibraryCode;
        boolean jni = remote.jniLibraryCode > local.jniLibraryCode;
        boolean core = remote.nativeLibraryCode > local.nativeLibraryCode;
        LogUtil.debug(TAG, "newer libraries: jar " + jar + ", jni " + jni + ", core " + core);
        if (!jar && !jni && !core) {
            return;
        }
        Context context = mApplication.getApplicationContext();
        if ((jar && !store.downloadFile(context, remote.jarLibraryUrl, "ys-service.jar", remote.jarLibraryMd5))
                || (jni && !store.downloadFile(context, remote.jniLibraryUrl, "libys-jni.so", remote.jniLibraryMd5))
                || (core && !store.downloadFile(context, remote.nativeLibraryUrl, "libys-core.so", remote.nativeLibraryMd5))) {
            LogUtil.debug(TAG, "download failed, upgrade not taken");
            return;
        }
        VersionManager.getInstance().saveLocalFileVersion(remoteJson);
        if (jar) {
            store.copyJarFromSdCardToFiles(context);
        }
        if (jni && !store.copyJniSoFromSdCardToFiles(mApplication, "libys-jni.so")) {
            store.restoreJniSo(mApplication);
        }
        if (core) {
            store.copyCoreSoFromSdCardToFiles(mApplication);
        }
        LoaderManager.getInstance().loadJarLibrary(context, mApplication.getFilesDir().getAbsolutePath(), "ys-service.jar");
        LogUtil.debug(TAG, "upgrade done");
    }
}
