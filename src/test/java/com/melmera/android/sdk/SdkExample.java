package com.melmera.android.sdk;

import android.app.Application;

import com.melmera.android.sdk.manager.SdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The host app's part, under Robolectric: start the SDK with a prefix and wait for the core service.
 * Run it with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        int prefix = 1001;
        SdkManager.getInstance(app).init(prefix);

        if (!Logs.waitFor("ys-core", "core service started")) {
            throw new AssertionError("the core service did not start");
        }
        System.out.println("files folder: " + Arrays.toString(app.getFilesDir().list()));
        System.out.println("core service started for " + app.getPackageName() + " with prefix " + prefix);
    }
}
