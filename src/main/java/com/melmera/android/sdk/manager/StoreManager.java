/*
 * Moves library files between the external data directory, the app's lib and files directories and
 * the bundled assets. Downloads files over Wi-Fi and checks their MD5. Guards upgrades with an
 * exclusive file lock. tryGetFileLock and releaseFileLock form a pair: the lock and its open file
 * stay in fields of the singleton between the two calls. Most copy methods log errors and return.
 * restoreJarFromAssetsToFiles rethrows, and copyJniSoFromSdCardToFiles reports failure through its
 * result.
 */
package com.melmera.android.sdk.manager;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.melmera.android.sdk.config.ServiceConfig;
import com.melmera.android.sdk.factory.ServiceManagerFactory;
import com.melmera.android.sdk.util.FileUtil;
import com.melmera.android.sdk.util.LogUtil;
import com.melmera.android.sdk.util.MD5Util;
import com.melmera.android.sdk.util.NetworkUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class StoreManager {
    public static final String TAG = "StoreManager";

    private static StoreManager instance;

    /**
     * Kept open while the lock is held; closing it would release the lock.
     */
    private RandomAccessFile mUpgradeLockRandomAccessFile;
    private FileLock mFileLock = null;

    public static StoreManager getInstance() {
        if (instance == null) {
            instance = new StoreManager();
        }
        return instance;
    }

    /**
     * Delegates to the loaded service manager. Before one exists, it answers true.
     */
    public boolean checkThisThreadIsMainThread() {
        if (null != ServiceManagerFactory.getServiceManager())
            return ServiceManagerFactory.getServiceManager().checkThisThreadIsMainThread();
        else
            return true;
    }

    /**
     * The existing target is deleted before the copy, so a failed copy leaves no core library in
     * the files directory.
     */
    public void copyCoreSoFromSdCardToFiles(Application application) {
        String sdCorePath;
        String copyTargetPath;

        sdCorePath = ServiceConfig.APP_DATA_DIRECTORY + File.separator + "libys-core.so";
        copyTargetPath = "/data/data/" + SdkManager.getInstance(application).getAppPackageName() +
                "/files" + File.separator + "libys-core.so";

        try {
            File targetCoreFile = new File(copyTargetPath);
            if (targetCoreFile.exists()) {
                targetCoreFile.delete();
            }
            FileUtil.copyFile(sdCorePath, copyTargetPath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "copyCoreSoFromSdCardToLib error !");
        }
    }

    public void copyJarFromSdCardToFiles(Context context) {
        String sdJarPath;
        String targetPath;
        sdJarPath = ServiceConfig.APP_DATA_DIRECTORY + File.separator + "ys-service.jar";
        targetPath = context.getFilesDir().getAbsolutePath() + File.separator + "ys-service.jar";
        try {
            FileUtil.copyFile(sdJarPath, targetPath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "copyJarFromSdCardToFiles error !");
        }
    }

    /**
     * The source is always libys-jni.so; only the target file name comes from jniSo. Gives false
     * when the copy throws.
     */
    public boolean copyJniSoFromSdCardToFiles(Application application, String jniSo) {
        String sdJniPath;
        String copyTargetPath;
        boolean isSuccess = true;

        sdJniPath = ServiceConfig.APP_DATA_DIRECTORY + File.separator + "libys-jni.so";
        copyTargetPath = "/data/data/" + SdkManager.getInstance(application).getAppPackageName() +
                "/files" + File.separator + jniSo;
        try {
            FileUtil.copyFile(sdJniPath, copyTargetPath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "copyJniSoFromSdCardToFiles error !");
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Gives true only on Wi-Fi with a 200 response whose saved file hashes to md5. The hash
     * comparison ignores case. Any exception gives false, including a null md5.
     */
    public boolean downloadFile(Context context, String url, String fileName, String md5) {
        boolean ret = false;
        LogUtil.debug(TAG, "url : " + url);
        // network type 2 is wifi
        if (NetworkUtil.getNetWorkType(context) != 2) {
            // current network is not wifi, do nothing
            Log.d(TAG, "Current network environment is not wifi, download failed");
        } else {
            try {
                HttpGet httpGet = new HttpGet(url);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);
                LogUtil.debug(TAG, "url:" + url);
                LogUtil.debug(TAG, "md5:" + md5);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    // Writes into the data directory under fileName, replacing an earlier file of
                    // that name.
                    File file = new File(ServiceConfig.APP_DATA_DIRECTORY, fileName);
                    // The try-with-resources closes both streams before hashing, so the hash
                    // covers the whole written file.
                    try (InputStream inputStream = httpEntity.getContent();
                            FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] buffer = new byte[2048];
                        int len;
                        while ((len = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                        }
                    }
                    LogUtil.debug(TAG, "file:" + file.getAbsolutePath() + "---md5:" +
                            MD5Util.md5FileSum(file.getAbsolutePath()));
                    if (MD5Util.md5FileSum(file.getAbsolutePath()).toUpperCase().equals(md5
                            .toUpperCase())) {
                        ret = true;
                        LogUtil.debug(TAG, "so download success!");
                    } else {
                        // A file with the wrong hash is removed so it is never taken for a valid
                        // download.
                        file.delete();
                        LogUtil.debug(TAG, "so md5 is err, download failed !");
                    }
                }
            } catch (Exception e) {
                LogUtil.debug(TAG, "error" + e.getMessage());
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Releases the lock before closing its file, and nulls both fields so a later tryGetFileLock
     * can lock again. It is harmless when no lock is held.
     */
    public void releaseFileLock() {
        try {
            if (mFileLock != null) {
                mFileLock.release();
                mFileLock = null;
            }
            if (mUpgradeLockRandomAccessFile != null) {
                mUpgradeLockRandomAccessFile.close();
                mUpgradeLockRandomAccessFile = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtil.debug(TAG, "Now I release the upgrade lock!");
    }

    /**
     * Copies the core library from the app's lib directory into the files directory. Unlike
     * copyCoreSoFromSdCardToFiles, it does not delete the target first.
     */
    public void restoreCoreSo(Application application) {
        String fileCorePath;
        String copyTargetPath;

        fileCorePath = "/data/data/" + SdkManager.getInstance(application).getAppPackageName() +
                "/lib" + File.separator + "libys-core.so";
        copyTargetPath = "/data/data/" + SdkManager.getInstance(application).getAppPackageName() +
                "/files" + File.separator + "libys-core.so";

        try {
            FileUtil.copyFile(fileCorePath, copyTargetPath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "restoreCoreSo error !");
        }
    }

    /**
     * Replaces the jar in the files directory with the asset copy, streamed in 5 KB chunks. If
     * reading or writing fails, the partial jar is deleted and the IOException is rethrown to the
     * caller.
     */
    public void restoreJarFromAssetsToFiles(Context context) throws IOException {

        File jarOutput = new File(context.getFilesDir().getAbsolutePath()
                + File.separator + "ys-service.jar");

        if(jarOutput.exists()){
            jarOutput.delete();
        }

        AssetManager assets = context.getApplicationContext().getAssets();

        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                new FileOutputStream(jarOutput.getPath()));

        InputStream inputStream = assets.open("ys-service.jar");

        try {
            byte[] buffer = new byte[1024 * 5];
            int len = 0;

            while ((len = inputStream.read(buffer)) != -1) {
                bufferedOutputStream.write(buffer, 0, len);
            }
            bufferedOutputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            jarOutput.delete();
            throw e;
        } finally {
            // Closing the buffered stream also flushes any bytes still buffered.
            if (bufferedOutputStream != null) {
                bufferedOutputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public void restoreJniSo(Application application) {
        String fileJniPath;
        String copyTargetPath;

        fileJniPath = "/data/data/" + SdkManager.getInstance(application).getAppPackageName() +
                "/lib" + File.separator + "libys-jni.so";
        copyTargetPath = "/data/data/" + SdkManager.getInstance(application).getAppPackageName() +
                "/files" + File.separator + "libys-jni.so";

        try {
            FileUtil.copyFile(fileJniPath, copyTargetPath);
        } catch (IOException e) {
            e.printStackTrace();
            LogUtil.error(TAG, "restoreJniSo error !");
        }
    }

    /**
     * The synchronized block keeps threads sharing this singleton from racing on the fields.
     * Creates the data directory and the lock file if they are missing. Gives true only when an
     * exclusive lock is obtained and valid. Every failure gives false.
     */
    public Boolean tryGetFileLock() {
        File fileLk = new File(ServiceConfig.UPGRADE_LOCK_FILE);
        synchronized (this) {
            try {
                LogUtil.debug(TAG, "file lock path = " + fileLk.getPath());

                File dataFile = new File(ServiceConfig.APP_DATA_DIRECTORY);
                if (!dataFile.exists() && !dataFile.isDirectory()) {
                    dataFile.mkdir();
                }
                if (!fileLk.exists()){
                    fileLk.createNewFile();
                }
                // A lock this instance already holds counts as a failure. Locking the same file
                // again in one JVM would throw.
                if (mFileLock != null) {
                    LogUtil.debug(TAG, "try to get lock failed ! valid:" + mFileLock.isValid() + " " +
                            "Shared:"
                            + mFileLock.isShared());
                    return false;
                }
                mUpgradeLockRandomAccessFile = new RandomAccessFile(fileLk, "rws");
                FileChannel channel;
                channel = mUpgradeLockRandomAccessFile.getChannel();
                mFileLock = null;
                try {
                    // FileChannel.lock blocks until another process lets go of the file. A lock
                    // already held by another channel in this JVM throws, and the catch turns that
                    // into false.
                    mFileLock = channel.lock();
                } catch (Exception e) {
                    return false;
                }

                if (!mFileLock.isValid()) {
                    return false;
                }
                LogUtil.debug(TAG, "Now I get the upgrade lock! valid:" + mFileLock.isValid() +
                        " Shared:" + mFileLock.isShared());
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
}
