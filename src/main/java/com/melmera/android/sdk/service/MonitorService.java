/*
 * Keeps a background check running while the service is started: the first start command creates
 * one shared Timer that, after 5 seconds and then every 60 seconds, asks the monitor manager to
 * check the core service and then the system network. Destroying the service cancels and clears
 * the timer, so a later start schedules it again.
 */
package com.melmera.android.sdk.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.melmera.android.sdk.factory.MonitorManagerFactory;
import com.melmera.android.sdk.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 监测服务，监测pushcore在线状态
 */
public class MonitorService extends Service{
	private static Timer timer = null;
	private static Boolean coreRestart = false; 

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onReleaseMonitor(){ 
		if(timer != null) timer.cancel(); 
		timer = null; 
	}

	@Override
	public void onDestroy() {
		onReleaseMonitor();
		super.onDestroy();
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {    
		// Because the timer is static, repeat start commands do nothing while one is scheduled,
		// and they return START_STICKY_COMPATIBILITY instead of the superclass result.
		if(timer==null) {
			timer = new Timer();
			/* 启动间隔 ：启动延迟* 启动间隔毫秒数*/
			timer.schedule(new TimerTask() {
				public void run(){
					MonitorManagerFactory.getMonitorManager().checkCoreService(MonitorService.this.getApplicationContext());
					MonitorManagerFactory.getMonitorManager().checkSystemNetwork(MonitorService.this.getApplicationContext());
				}
		     }, 5000, 60000);
			LogUtil.debug("health","Monitor Service thread set delay:"+5000+"period :"+60000);
			return super.onStartCommand(intent,flags, startId);
		}
		return START_STICKY_COMPATIBILITY;
	}
}
