/*
 * Handles the update dialog's download button. It starts UpdateService with the package URL in the
 * "url" extra, disables the tapped view, shows a toast and closes the dialog unless keepDialog is
 * set.
 */
package com.norronix.asima.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.norronix.asima.util.AppHelper;

class DownloadClickListener implements OnClickListener
{
	private final Context context;
	private final String url;
	/**
	 * showUpdateDialog passes its forceUpdate flag here, so a mandatory update leaves the dialog
	 * open after the download starts.
	 */
	private final boolean keepDialog;
	private final Dialog dialog;
	DownloadClickListener(Context context, String url, boolean keepDialog, Dialog dialog)
	{
		this.context = context;
		this.url = url;
		this.keepDialog = keepDialog;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v)
	{
		Intent it = new Intent();
		it.setClass(context, UpdateService.class);
		it.putExtra("url", url);
		context.startService(it);
		//button置为不可用，防止多次点击
		v.setEnabled(false);
		AppHelper.showToast("\u8f6f\u4ef6\u6b63\u5728\u540e\u53f0\u4e0b\u8f7d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...", true);
		if (!keepDialog)
		{
			dialog.dismiss();
		}
	}
}
