package com.melmera.android.sdk.manager;

import com.melmera.android.sdk.config.ServiceConfig;
import com.melmera.android.sdk.entity.Version;
import com.melmera.android.sdk.util.LogUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The libraries' versions: the local version file Android.json and the remote one on the upgrade server.
 */
public class VersionManager {
    public static final String TAG = "VersionManager";

    private static VersionManager instance;

    public static VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    private File getAndroidJsonFile() {
        return new File(ServiceConfig.APP_DATA_DIRECTORY, "Android.json");
    }

    public boolean checkAndroidJsonFile() {
        return loadLocalFileVersion() != null;
    }

    /** The version that Android.json holds, or null when it can't be read as one. */
    public Version loadLocalFileVersion() {
        try {
            return parseVersion(new String(Files.readAllBytes(getAndroidJsonFile().toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            LogUtil.error(TAG, "can't read Android.json: " + e);
            return null;
        }
    }

    public void saveLocalFileVersion(String versionJson) throws IOException {
        try (OutputStream out = new FileOutputStream(getAndroidJsonFile())) {
            out.write(versionJson.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The version file on the upgrade server, or null when it can't be fetched. */
    public String fetchRemoteVersion(String url) {
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity(), "UTF-8");
            }
            LogUtil.error(TAG, "fetch " + url + ": " + response.getStatusLine());
        } catch (Exception e) {
            LogUtil.error(TAG, "fetch " + url + " failed: " + e);
        }
        return null;
    }

    public Version parseVersion(String versionJson) throws Exception {
        JSONObject json = new JSONObject(versionJson);
        Version version = new Version();
        version.jarLibraryCode = json.optInt("jarLibraryCode");
        version.jarLibraryMd5 = json.optString("jarLibraryMd5");
        version.jarLibraryUrl = json.optString("jarLibraryUrl");
        version.jniLibraryCode = json.optInt("jniLibraryCode");
        version.jniLibraryMd5 = json.optString("jniLibraryMd5");
        version.jniLibraryUrl = json.optString("jniLibraryUrl");
        version.nativeLibraryCode = json.optInt("nativeLibraryCode");
        version.nativeLibraryMd5 = json.optString("nativeLibraryMd5");
        version.nativeLibraryUrl = json.optString("nativeLibraryUrl");
        return version;
    }
}
