/*
 * Starts the SDK once. init runs all setup on a background thread: it prepares and loads the
 * libraries through LoaderManager, starts the core service with the data directory, disk quota and
 * prefix, checks the network, starts library upgrades and then the monitor. The monitor is a
 * battery receiver plus a timer that keeps checking the core service and network. release stops
 * both.
 */
package com.melmera.android.sdk.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melmera.android.sdk.ISdkManager;
import com.melmera.android.sdk.config.ServiceConfig;
import com.melmera.android.sdk.factory.MonitorManagerFactory;
import com.melmera.android.sdk.factory.ServiceManagerFactory;
import com.melmera.android.sdk.proxy.BusinessConfigProxy;
import com.melmera.android.sdk.receiver.MonitorBatteryReceiver;
import com.melmera.android.sdk.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class SdkManager implements ISdkManager{

    public static final String TAG = "p2p";
    private static SdkManager instance = null;
    /**
     * Static and null until the monitor starts. startMonitorService checks it, and release sets it
     * back to null.
     */
    private static Timer timer = null;
    private static boolean isInit = false;
    private Application mApplication;
    private MonitorBatteryReceiver mMonitorBatteryReceiver;

    private static int mPrefix = 0;

    private SdkManager(Application application) {
        mApplication = application;
        ServiceConfig.init(application);
    }

    /**
     * Finds this process's name by scanning the running app processes for the current pid. Gives
     * null when none matches.
     */
    private String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}

    /**
     * Only the first caller's Application is kept; later arguments are ignored.
     */
    public static SdkManager getInstance(Application application) {
        if (instance == null) {
            instance = new SdkManager(application);
        }
        return instance;
    }

    public static int getSdkPrefix() {
        return mPrefix;
    }

    private void startMonitorService() {
        if(null == timer) {
            // The timer is set before the 10-second sleep, so a second call during the sleep
            // already sees it and returns.
            timer = new Timer();
             try{
                 Thread.sleep(10*1000);
             }catch(Exception e){
                 e.printStackTrace();
             }

            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            mMonitorBatteryReceiver = new MonitorBatteryReceiver();
            mApplication.registerReceiver(mMonitorBatteryReceiver, batteryFilter);
            // Per Timer.schedule, the first run is 5000 ms after scheduling and then every 2000
            // ms, on the timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MonitorManagerFactory.getMonitorManager().checkCoreService(mApplication.getApplicationContext());
                    MonitorManagerFactory.getMonitorManager().checkSystemNetwork(mApplication.getApplicationContext());
                }
            }  ,  5000 , 1000 * 2);
        }
    }

    public String getAppPackageName(){
        return mApplication.getApplicationContext().getPackageName();
    }

    @Override
    public void init(int prefix) {

        // isInit is set before the thread starts, so repeated calls return at once. release does
        // not reset it, so init does nothing after release.
        if (!isInit) {
            isInit = true;
            mPrefix = prefix;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug(TAG,"exec prepareLibrary fun");
                    LoaderManager.getInstance().prepareLibrary(mApplication,getAppPackageName());

                    LogUtil.debug(TAG,"exec loadJarLibrary fun");
                    // Needs the files that prepareLibrary placed. Neither result is checked, so
                    // the steps below run even if loading failed.
                    LoaderManager.getInstance().loadJarLibrary(mApplication.getApplicationContext(),
                            mApplication.getFilesDir().getAbsolutePath(),"ys-service.jar");
                    LogUtil.debug(TAG,"start to initCoreService ");
                    // Uses the service manager and the disk quota that loadJarLibrary has just
                    // reloaded.
                    ServiceManagerFactory.getServiceManager().initCoreService(getAppPackageName(),ServiceConfig.APP_DATA_DIRECTORY,
                            BusinessConfigProxy.getMaxDiskQuota(),0,0,mPrefix);
                    MonitorManagerFactory.getMonitorManager().checkSystemNetwork(mApplication.getBaseContext());
                    LogUtil.debug(TAG,"start to running upgrade timer thread");
                    UpgradeManager.getInstance(mApplication).upgradeLibraries();
                    LogUtil.debug(TAG,"start to running monitor service");
                    startMonitorService();
                }
            }).start();
        }
    }

    /**
     * Stops the monitor. The core service started in init is not touched here.
     */
    @Override
    public void release() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mMonitorBatteryReceiver != null) {
            mApplication.unregisterReceiver(mMonitorBatteryReceiver);
            mMonitorBatteryReceiver = null;
        }
    }
}
