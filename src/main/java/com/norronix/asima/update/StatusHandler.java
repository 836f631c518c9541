/*
 * Maps an UpdateActivity step code in msg.what to a status text on statusView; unknown codes leave
 * the text unchanged. runStep calls it directly and finishWithResult goes through sendMessage, so
 * both paths must run on the UI thread.
 */
package com.norronix.asima.update;

import android.os.Handler;
import android.os.Message;

class StatusHandler extends Handler
{
	final UpdateActivity activity;

	StatusHandler(UpdateActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case UpdateActivity.stepInit:
		{
			activity.statusView.setText("正在初始化...");
			break;
		}
		case UpdateActivity.stepCheckEngine:
		{
			activity.statusView.setText("正在检查应用引擎...");
			break;
		}
		case UpdateActivity.stepCheckVersion:
		{
			activity.statusView.setText("正在检查版本...");
			break;
		}
		case UpdateActivity.stepStart:
		{
			activity.statusView.setText("正在启动...");
			break;
		}
		default:
			break;
		}
	}	
}
