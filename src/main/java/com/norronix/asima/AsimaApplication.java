/*
 * Keeps the running Application in a static field so code without a Context, such as SoftDatabase,
 * can reach one, and sets up the Baidu map SDK and Umeng analytics at startup.
 */
package com.norronix.asima;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.umeng.analytics.MobclickAgent;

public class AsimaApplication extends Application {
	private static AsimaApplication instance = null;

	public static AsimaApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		instance = this;

		SDKInitializer.initialize(this);
		
		MobclickAgent.openActivityDurationTrack(false);
		
		MobclickAgent.setDebugMode(true);
	}
}
