/*
 * A started service that refuses binding by returning null from onBind; on creation it stores the
 * application context from MainApplication and starts a background thread with an empty run body.
 */
package cn.lorranor.MenKe.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.lorranor.MenKe.application.MainApplication;

public class MainSerivce extends Service{

	private Context context;
	private String androidVersion;
	private String screenSize;
	private String mtype;
	private String mtyb;
	private String imei;
	private int appVersionCode;

	/**
	 * Returning null means clients cannot bind, so the service can only be started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = MainApplication.get();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
		
	}

}
