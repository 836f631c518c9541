/*
 * Runs on the looper it is given and turns DownloadThread's messages into UI work for
 * UpdateService: toasts, progress notification updates, removing the notification on failure, and
 * installing the APK once the download is complete.
 */
package com.norronix.asima.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.norronix.asima.R;

import java.io.File;

class ServiceHandler extends Handler {
	final UpdateService service;
	
	public static final int SHOW_MESSAGE = 0;
	public static final int DONE = 2;
	public static final int PROGRESS = 3;
	public static final int LOAD_FAILED = 4;
	private Context context;

	public ServiceHandler(UpdateService service, Looper looper, Context context) {
		super(looper);
		this.service = service;
		this.context = context;
	}

	// 和UI线程交互
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg != null) {
			switch (msg.what) {
			case SHOW_MESSAGE:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				break;
			// lastPercent is reset so that a later download starts its 5% steps from zero again.
			case DONE:
				// 下载完成，安装apk
				service.lastPercent = 0;
				service.notificationManager.cancel(service.notificationId);
				service.installApk((File) msg.obj, context);
				service.stopSelf();
				break;
			case PROGRESS:
				// The percentage shown comes from service.lastPercent, not msg.obj, so the first
				// PROGRESS message, sent with 0, displays whatever lastPercent holds at that
				// moment.
				service.remoteViews.setTextViewText(R.id.notificationPercent, "已下载" + service.lastPercent + "%");
				service.remoteViews.setProgressBar(R.id.notificationProgress, 100, service.lastPercent, false);
				service.notification.contentView = service.remoteViews;
				service.notificationManager.notify(service.notificationId, service.notification);
				break;
			// On failure only the notification is removed, and the service keeps running.
			case LOAD_FAILED:
				// 下载失败
				service.notificationManager.cancel(service.notificationId);
				break;
			default:
			}
		}
	}
}
