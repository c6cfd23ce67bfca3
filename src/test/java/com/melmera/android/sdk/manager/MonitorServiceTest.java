package com.melmera.android.sdk.manager;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.melmera.android.sdk.Logs;
import com.melmera.android.sdk.receiver.MonitorBatteryReceiver;
import com.melmera.android.sdk.service.MonitorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {

    @Test
    public void monitorServiceAndBatteryReceiverCheckTheCore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StoreManager.getInstance().restoreJarFromAssetsToFiles(app);
        LoaderManager.getInstance().loadJarLibrary(app, app.getFilesDir().getAbsolutePath(), "ys-service.jar");

        Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
        assertTrue(Logs.waitFor("ys-core", "checkCoreService: core service is"));
        assertTrue(Logs.waitFor("ys-core", "checkSystemNetwork: network type 1"));

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 37);
        new MonitorBatteryReceiver().onReceive(app, battery);
        assertTrue(Logs.waitFor("MonitorBatteryReceiver", "battery level: 37"));
    }
}
