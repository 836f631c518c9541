/*
 * Starts a DownloadTask for a zip and holds the state that task shares: the cancelled flag it
 * polls, the callback it reports to, and the extraction directory used by unzipAndDelete.
 */
package com.norronix.asima.update;

import com.norronix.asima.util.DebugLog;
import com.norronix.asima.util.JsonHelper;

import java.io.File;

public class UpdateDownloader
{
	private DownloadTask task = null;
	boolean cancelled = false;
	UpdateCallback callback = null;
	private String savePath = null;

	public UpdateDownloader(UpdateCallback callback)
	{
		this.callback = callback;
	}
	
	// zipFilePath:压缩包保存路径; savePath:解压路径
	public void download(String url, String zipFilePath, String savePath)
	{
		// A blank URL only logs a message; no task starts and the callback is never called.
		if(JsonHelper.isNotBlank(url))
		{
			this.savePath = savePath;
			task = new DownloadTask(this);
			task.execute(new String[]{url, zipFilePath});
		}
		else
		{
			DebugLog.logMessage("download url invalidate");
		}
	}
	
	public boolean unzipAndDelete(String zipFilePath)
	{
		UpdateHelper helper = new UpdateHelper();
		
		boolean result = helper.unzipFile(zipFilePath, savePath);
		
		// The zip is deleted only after a successful unzip, so a failed extraction leaves it in
		// place.
		if(result)
		{
			// 删除原zip文件
			File zipFile = new File(zipFilePath);
			if(zipFile.exists())
			{
				zipFile.delete();
			}
		}
		
		return result;
	}
}
