/*
 * Started service that downloads an APK from the intent's url extra and installs it.
 * onStartCommand builds a custom-view notification and a ServiceHandler on the current looper,
 * then starts a DownloadThread. That thread posts PROGRESS, DONE or LOAD_FAILED messages; the
 * handler updates or removes the notification, launches the package installer and stops the
 * service. The fields here hold the state shared by the thread and the handler.
 */
package com.norronix.asima.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.evderia.zhoushan.yibao.HelloCordova;
import com.norronix.asima.R;

import java.io.File;

/*
 * Update Service
 */
public class UpdateService extends Service {
	NotificationManager notificationManager;
	Notification notification;
	RemoteViews remoteViews;
	
	ServiceHandler serviceHandler;

	File apkFile = null;
	boolean cancelled = false;
	int lastPercent = 0;		// 避免重复提示
	/**
	 * A fixed id means every update replaces the same notification instead of adding a new one.
	 */
	int notificationId = 1234;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 安装apk
	final void installApk(File file, Context context) {
		// FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a context that is
		// not an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	// 下载更新文件
	final void downloadApk(String url) {
		// Each call starts a new thread, and redirects call back here with the new URL.
		new DownloadThread(this, url).start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 被系统杀掉后重启时intent为空，没有下载地址
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = android.R.drawable.stat_sys_download;
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.tickerText = getString(R.string.app_name) + "更新";
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_LIGHTS;
		remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
		notification.contentView = remoteViews;

		Intent notificationIntent = new Intent(this, HelloCordova.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification.setLatestEventInfo(this, "", "", contentIntent);

		notificationManager.notify(notificationId, notification);
		// onStartCommand runs on the main thread, so Looper.myLooper is the main looper and the
		// handler's work touches the UI from there.
		serviceHandler = new ServiceHandler(this, Looper.myLooper(), this);
		// 开始下载
		Message msg = serviceHandler.obtainMessage(ServiceHandler.PROGRESS, 0);
		serviceHandler.sendMessage(msg);
		downloadApk(intent.getStringExtra("url"));
		return super.onStartCommand(intent, flags, startId);
	}
}
