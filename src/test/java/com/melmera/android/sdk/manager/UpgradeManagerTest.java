package com.melmera.android.sdk.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melmera.android.sdk.Logs;
import com.melmera.android.sdk.config.ServiceConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {

    private String remoteJson;

    @Test
    public void upgradeTakesANewerJarOnlyOnWifiWithItsMd5() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance(app);
        byte[] jar;
        try (InputStream in = app.getAssets().open("ys-service.jar")) {
            jar = in.readAllBytes();
        }
        AtomicInteger jarRequests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean isJar = exchange.getRequestURI().getPath().endsWith(".jar");
            byte[] body = isJar ? jar : remoteJson.getBytes();
            jarRequests.addAndGet(isJar ? 1 : 0);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("melmera.upgrade.url", base + "/Android.json");
        File sd = new File(ServiceConfig.APP_DATA_DIRECTORY);
        File sdJar = new File(sd, "ys-service.jar");
        File androidJson = new File(sd, "Android.json");
        File filesJar = new File(app.getFilesDir(), "ys-service.jar");
        try {
            StoreManager.getInstance().restoreJarFromAssetsToFiles(app);
            LoaderManager.getInstance().loadJarLibrary(app, app.getFilesDir().getAbsolutePath(), "ys-service.jar");
            filesJar.delete();
            String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(jar)));
            String version = "{\"jarLibraryCode\":2,\"jarLibraryUrl\":\"" + base + "/ys-service.jar\",\"jarLibraryMd5\":\"";
            UpgradeManager upgrade = UpgradeManager.getInstance(app);

            remoteJson = version + md5 + "\"}";
            upgrade.checkUpgrade();
            assertEquals("mobile network: no download", 0, jarRequests.get());

            ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            remoteJson = version + "0123456789ABCDEF0123456789ABCDEF\"}";
            upgrade.checkUpgrade();
            assertEquals(1, jarRequests.get());
            assertFalse("a jar with a wrong MD5 is deleted", sdJar.exists());
            assertFalse("and the upgrade not taken", androidJson.exists() || filesJar.exists());

            remoteJson = version + md5 + "\"}";
            ShadowLog.clear();
            upgrade.checkUpgrade();
            assertArrayEquals(jar, Files.readAllBytes(sdJar.toPath()));
            assertArrayEquals(jar, Files.readAllBytes(filesJar.toPath()));
            assertEquals(remoteJson, new String(Files.readAllBytes(androidJson.toPath())));
            assertTrue(Logs.waitFor("MelmeraClassLoader", "loaded " + filesJar));

            upgrade.checkUpgrade();
            assertEquals("up to date: no download", 2, jarRequests.get());
        } finally {
            server.stop(0);
            System.clearProperty("melmera.upgrade.url");
            LoaderManager.getInstance().clearLibs();
        }
    }

    @Test
    public void upgradeLockIsTakenOnceUntilReleased() {
        SdkManager.getInstance(RuntimeEnvironment.getApplication());
        StoreManager store = StoreManager.getInstance();
        assertTrue(store.tryGetFileLock());
        assertFalse(store.tryGetFileLock());
        store.releaseFileLock();
        assertTrue(store.tryGetFileLock());
        store.releaseFileLock();
    }
}
