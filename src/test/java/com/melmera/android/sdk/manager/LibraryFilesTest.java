package com.melmera.android.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.melmera.android.sdk.config.ServiceConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LibraryFilesTest {

    static final String JAR_V1_MD5 = "61A86B998972D34886FC05DECD29C1D2";
    static final String FULL_SET = "{\"jarLibraryCode\":1,\"jarLibraryMd5\":\"" + JAR_V1_MD5 + "\","
            + "\"jniLibraryCode\":1,\"jniLibraryMd5\":\"9F7514F88BA56D44370044C13752A903\","
            + "\"nativeLibraryCode\":1,\"nativeLibraryMd5\":\"2F02FDF8368153C95AC5EECD6C563756\"}";

    private File sd;
    private final File appData = new File("/data/data/com.melmera.android.sdk");
    private final File files = new File(appData, "files");
    private final File lib = new File(appData, "lib");
    private final LoaderManager loader = LoaderManager.getInstance();
    private Application app;

    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void writeSet(File dir, String androidJson) throws IOException {
        write(new File(dir, "ys-service.jar"), "jar v1");
        write(new File(dir, "libys-jni.so"), "jni v1");
        write(new File(dir, "libys-core.so"), "core v1");
        write(new File(dir, "Android.json"), androidJson);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance(app);
        sd = new File(ServiceConfig.APP_DATA_DIRECTORY);
        sd.mkdirs();
        files.mkdirs();
        lib.mkdirs();
    }

    @After
    public void tearDown() {
        loader.clearLibs();
        for (File dir : new File[]{files, lib}) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
            dir.delete();
        }
        for (File dir = appData; dir.delete(); dir = dir.getParentFile()) {
        }
    }

    @Test
    public void libsAreValidOnlyWhenAndroidJsonVouchesForEachFile() throws IOException {
        write(new File(sd, "ys-service.jar"), "jar v1");
        write(new File(sd, "Android.json"), "{\"jarLibraryCode\":1,\"jarLibraryMd5\":\"" + JAR_V1_MD5 + "\"}");
        assertTrue(loader.isLibsValid());

        write(new File(sd, "Android.json"), "{\"jarLibraryCode\":1,\"jarLibraryMd5\":\"" + JAR_V1_MD5 + "\",\"jniLibraryCode\":1}");
        assertFalse("an absent library with a code", loader.isLibsValid());

        writeSet(sd, FULL_SET);
        assertTrue(loader.isLibsValid());
        write(new File(sd, "libys-core.so"), "core v2");
        assertFalse("a wrong MD5", loader.isLibsValid());

        writeSet(sd, "{\"jarLibraryCode\":1,");
        assertFalse("a malformed Android.json", loader.isLibsValid());
    }

    @Test
    public void clearLibsRemovesVersionFileAndLibraries() throws IOException {
        writeSet(sd, FULL_SET);
        loader.clearLibs();
        for (String name : new String[]{"Android.json", "ys-service.jar", "libys-jni.so", "libys-core.so"}) {
            assertFalse(name, new File(sd, name).exists());
        }
    }

    @Test
    public void prepareCopiesAndRestoresLibraries() throws IOException {
        write(new File(lib, "libys-jni.so"), "lib jni");
        write(new File(lib, "libys-core.so"), "lib core");
        File shared = new File(Environment.getExternalStorageDirectory(), "melmera");
        shared.mkdirs();
        writeSet(shared, FULL_SET);
        loader.prepareLibrary(app, app.getPackageName());
        assertEquals("lib jni", read(new File(files, "libys-jni.so")));
        assertEquals("lib core", read(new File(files, "libys-core.so")));
        assertTrue(new File(app.getFilesDir(), "ys-service.jar").length() > 0);

        writeSet(sd, FULL_SET);
        loader.prepareLibrary(app, app.getPackageName());
        assertEquals("jni v1", read(new File(files, "libys-jni.so")));
        assertEquals("core v1", read(new File(files, "libys-core.so")));
        assertEquals("jar v1", read(new File(files, "ys-service.jar")));

        StoreManager store = StoreManager.getInstance();
        store.restoreJniSo(app);
        store.restoreCoreSo(app);
        assertEquals("lib jni", read(new File(files, "libys-jni.so")));
        assertEquals("lib core", read(new File(files, "libys-core.so")));
        store.copyCoreSoFromSdCardToFiles(app);
        assertEquals("core v1", read(new File(files, "libys-core.so")));
        store.copyJarFromSdCardToFiles(app);
        assertEquals("jar v1", read(new File(app.getFilesDir(), "ys-service.jar")));

        assertTrue(store.copyJniSoFromSdCardToFiles(app, "libys-jni.so"));
        new File(sd, "libys-jni.so").delete();
        assertFalse(store.copyJniSoFromSdCardToFiles(app, "libys-jni.so"));
    }
}
