/*
 * Startup screen that runs the update sequence before returning to its caller. It records the
 * installed version, unpacks the bundled engine if needed, queries for a resource update, queries
 * for an app version, then finishes with a result Intent. scheduleStep stores a step and fires
 * DelayedStepTask on the shared timer, so runStep executes on the UI thread. The network callbacks
 * and onDownloadComplete choose the next step. finishWithResult keeps the screen up for a minimum
 * time.
 */
package com.norronix.asima.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.norronix.asima.R;
import com.norronix.asima.database.AppUpdater;
import com.norronix.asima.database.DatabaseHelper;
import com.norronix.asima.database.SoftDatabase;
import com.norronix.asima.dto.SoftResourceDO;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.util.AppHelper;
import com.norronix.asima.util.JsonHelper;
import com.norronix.asima.util.PathConstants;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi") public class UpdateActivity extends Activity implements UpdateCallback
{
	Context context;
	AppUpdater updateApi = null;
	int step;
	
	static final int stepInit = 1;
	static final int stepCheckEngine = 2;
	static final int stepCheckVersion = 3;
	static final int stepStart = 4;
	
	/**
	 * Without a network the engine is still unpacked from assets, and the activity finishes
	 * straight away with a null result.
	 */
	private void startFlow()
	{
		if(AppHelper.isNetworkAvailable(this))
		{
			scheduleStep(stepInit);
		}
		else
		{
			unpackEngine();
			finishWithResult(null);
		}
	}

	@Override
	public void onBackPressed()
	{
		// 屏蔽返回键
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		startTime = System.currentTimeMillis();
		setContentView(R.layout.startup);
		
		statusView = findViewById(R.id.statusText);
		
		DatabaseHelper helper = new DatabaseHelper(context);
		helper.getWritableDatabase().close();

		packageInfo = AppHelper.getPackageInfo();
		updateApi = new AppUpdater();
		
		// The timer must exist before startFlow because scheduleStep and finishWithResult schedule
		// on it; onDestroy cancels it.
		timer = new Timer();
		startFlow();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if(timer != null)
		{
			timer.cancel();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(context);
	}

	Handler statusHandler = new StatusHandler(this);
	Runnable stepRunnable = new StepRunnable(this);
	
	void scheduleStep(int step)
	{
		this.step = step;
		TimerTask task = new DelayedStepTask(this);
		// The step is read when the task fires, after a 5 ms delay, so two quick calls both run
		// the later step.
		timer.schedule(task, 5);
	}

	private void recordVersion()
	{
		try{
			// If a record exists for the installed version code it is deleted; otherwise a new one
			// is inserted. Failures are ignored, and the flow continues in either case.
			SoftVersionDO versionRecord = SoftDatabase.getInstance().querySoftVersion(packageInfo.versionCode);
			if(versionRecord == null)
			{
				SoftVersionDO appRecord = new SoftVersionDO();
				appRecord.setId(1);
				appRecord.setSoftPackage(packageInfo.packageName);
				appRecord.setVersionName(packageInfo.versionName);
				appRecord.setVersionCode(packageInfo.versionCode);
				appRecord.setLevel(1);
				appRecord.setUpdateTime(JsonHelper.formatTime(packageInfo.lastUpdateTime, null));
				appRecord.setUpdateExplain("");
				appRecord.setAppName("asima.apk");
				appRecord.setAppPath("");
				appRecord.setType("android");
				appRecord.setSendVersion(0);
				appRecord.setGuideVersion(0);
				SoftDatabase.getInstance().insertSoftVersion(appRecord);
			}
			else
			{
				SoftDatabase.getInstance().deleteSoftVersion(packageInfo.versionCode);
			}
		}
		catch(Exception ex)
		{
		}
		
		// The next step is called directly rather than scheduled, so version recording and the
		// engine check run in one UI-thread pass.
		runStep(stepCheckEngine);
	}
	
	final void runStep(int step)
	{
		// Any step other than the three handled leaves msg.what at 0, which StatusHandler ignores.
		Message msg = new Message();
		
		if(step == stepInit)
		{
			recordVersion();
			msg.what = stepInit;
		}
		else if(step == stepCheckEngine)
		{
			queryResource();
			msg.what = stepCheckEngine;
		}
		else if(step == stepCheckVersion)
		{
			queryVersion();
			msg.what = stepCheckVersion;
		}
		
		statusHandler.handleMessage(msg);
	}
	
	private void queryVersion()
	{
		updateApi.checkUpdate(this, new VersionCallback(this));
	}
	
	private void queryResource()
	{
		// The bundled engine is unpacked first, so the local copy is up to date before a newer
		// resource is requested.
		unpackEngine();
		updateApi.checkResourceUpdate(this, new ResourceCallback(this));
	}

	private void unpackEngine()
	{
		boolean result = false;
		boolean updateEngine = needsEngineUpdate();
		try
		{
			if(updateEngine)
			{
				InputStream is = this.getAssets().open("www.zip");
				result = new UpdateHelper().unzipStream(is, PathConstants.filesDirPath);
				// On success a resource record carrying the bundled versionCode is saved;
				// needsEngineUpdate later compares against the stored soft code.
				if(result)
				{
					SoftResourceDO resource = new SoftResourceDO();
					int versionCode = Integer.parseInt(this.getString(R.string.versionCode));
					
					resource.setId(1);
					resource.setFileName("www.zip");
					resource.setExplain("");
					resource.setName("www");
					resource.setSoftCode(versionCode);
					resource.setType("android");
					resource.setUpdateTime(JsonHelper.formatTime(packageInfo.lastUpdateTime, null));	
					SoftDatabase.getInstance().saveSoftResource(resource);
				}
				else
				{
					AppHelper.showToast("解应用引擎失败!", false);
				}
				
				if(is != null)
				{
					is.close();
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * True when the www folder is missing or the bundled versionCode is greater than the stored
	 * code. For example, bundled 12 against stored 10 unpacks, while 10 against 10 does not; a
	 * missing record counts as 0.
	 */
	private boolean needsEngineUpdate()
	{
		boolean result = false;
		
		if(engineExists())
		{
			SoftResourceDO resource = SoftDatabase.getInstance().querySoftResource();
			int resourceVersion = (resource == null || resource.getSoftCode() == null ? 0 : resource.getSoftCode());
			int max = Integer.parseInt(this.getString(R.string.versionCode));
			
			if(max > resourceVersion)
			{
				result = true;
			}
		}
		else
		{
			result = true;
		}
		
		return result;
	}

	private boolean engineExists()
	{
		boolean result = false;
		
		File file = new File(PathConstants.filesDirPath + "/www");
		if(file.exists())
		{
			result = true;
		}
		
		return result;
	}

	PackageInfo packageInfo = null;
	TextView statusView = null;
	long startTime = 0;
	
	void finishWithResult(Intent result)
	{
		// The start status goes through the handler queue. If less than 5 s have passed since
		// onCreate, TimeoutTask delays finishing by about 2 s, so a call at 1.2 s ends near 3.2 s.
		Message msg = new Message();
		msg.what = stepStart;
		statusHandler.sendMessage(msg);
		
		// 启动不足5秒时，由定时任务延后结束
		if((System.currentTimeMillis() - startTime) < 5 * 1000)
		{
			TimerTask task = new TimeoutTask(this, result);
			timer.schedule(task, 0, 100);
		}
		else
		{
			setResult(RESULT_OK, result);
			finish();
		}
	}
	
	SoftResourceDO resource = null;
	
	@Override
	public void onDownloadComplete(String filename)
	{
		// A non-empty path means both the download and the unzip succeeded, so the resource parsed
		// earlier is saved. The flow moves on to the version check either way.
		if(filename != null && filename.length() > 0)
		{
			if(resource != null)
			{
				SoftDatabase.getInstance().saveSoftResource(resource);
			}
			AppHelper.showToast("应用引擎更新成功!", false);
		}
		else
		{
			AppHelper.showToast("应用引擎更新失败!", false);
		}

		scheduleStep(stepCheckVersion);
	}
	
	Timer timer = null;
	/**
	 * Incremented by TimeoutTask on the timer thread.
	 */
	int delayTicks = 0;
}
