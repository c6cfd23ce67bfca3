package com.melmera.android.sdk.manager;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melmera.android.sdk.Logs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Test
    public void initRestoresLoadsAndStartsTheCore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.getInstance(app).init(42);

        assertTrue(Logs.waitFor("ys-core", "core service started for " + app.getPackageName() + " with prefix 42"));
        assertTrue(new File(app.getFilesDir(), "ys-service.jar").isFile());
    }
}
