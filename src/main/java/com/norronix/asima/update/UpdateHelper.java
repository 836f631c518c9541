/*
 * Drives the app update flow. checkUpdate builds a check URL from the package name and version
 * code, then hands it to an UpdateDownloader along with the zip and files paths. showUpdateDialog
 * shows a bottom-anchored dialog that cannot be cancelled, and its download button starts the
 * background download. unzipFile opens a file and passes it to unzipStream, which extracts each
 * entry under a target directory. unzipStream returns true only if the whole stream was read
 * without an exception. The static storage fields are read once, when the class loads.
 */
package com.norronix.asima.update;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.norronix.asima.R;
import com.norronix.asima.util.AppHelper;
import com.norronix.asima.util.PathConstants;
import com.norronix.asima.dto.SoftVersionDO;
import com.norronix.asima.http.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateHelper
{
	public static String storageState;
	public static String storageDirectory;
	
	/**
	 * These values are captured once, so later storage mounts or unmounts are not reflected in
	 * them.
	 */
	static
	{
		storageState = Environment.getExternalStorageState();
		storageDirectory = Environment.getExternalStorageDirectory().getPath();
	}
	
	public UpdateHelper()
	{
		
	}
	/**
	 * 显示更新提示Dialog
	 * @param context
	 * @param ver
	 */
	public void showUpdateDialog(Context context, SoftVersionDO ver)
	{
		if (ver == null) return;
		// Level 5 or higher makes the update mandatory: the ignore and later buttons are hidden
		// and the dialog stays open after the download starts. At level 4, all three buttons are
		// shown.
		boolean forceUpdate = ver.getLevel() >= 5;
		String downloadUrl = String.format(UrlUtils.getResourceUrl(R.string.url_filedown, true), ver.getSoftPackage());
		View view = LayoutInflater.from(context).inflate(R.layout.update_dialog, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		Dialog dialog = new Dialog(context, R.style.UpdateDialog);
		Window win = dialog.getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		win.setGravity(Gravity.BOTTOM);
		win.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(view);
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		// Neither outside taps nor the back key close the dialog, so only its buttons can dismiss
		// it; in a forced update none of them do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		TextView tvTitle = dialog.findViewById(R.id.dialog_title);
		TextView tvContent = dialog.findViewById(R.id.dialog_content);
		TextView tvForceUpdate = dialog.findViewById(R.id.dialog_goto_download_force_update_txt);
		TextView tvDownload = dialog.findViewById(R.id.dialog_goto_download);
		TextView tvIgnore = dialog.findViewById(R.id.dialog_ignore);
		TextView tvLater = dialog.findViewById(R.id.dialog_later);
		tvTitle.setText(ver.getAppName() + " " + "\u66f4\u65b0");

		tvContent.setText(ver.getUpdateExplain() + "\n" + ver.getUpdateTime());

		if (forceUpdate) {
			tvIgnore.setVisibility(View.GONE);
			tvLater.setVisibility(View.GONE);
			tvForceUpdate.setVisibility(View.VISIBLE);
		}
		//立即更新
		tvDownload.setOnClickListener(new DownloadClickListener(context, downloadUrl, forceUpdate, dialog));
		tvIgnore.setOnClickListener(new DismissClickListener(dialog));
		tvLater.setOnClickListener(new DismissClickListener(dialog));
	}
	
	public void checkUpdate(UpdateCallback callback)
	{
		PackageInfo packageInfo = AppHelper.getPackageInfo();
		// The check URL pattern is filled with the package name and then the integer version code,
		// in that order.
		String downloadUrl = String.format(UrlUtils.getResourceUrl(R.string.url_updatecmnd, true), packageInfo.packageName, packageInfo.versionCode);
		String zipFilePath = PathConstants.zipFilePath;
		String desDirPath = PathConstants.filesDirPath;
		// Results reach the caller through the given callback rather than a return value.
		UpdateDownloader downloader = new UpdateDownloader(callback);
		downloader.download(downloadUrl, zipFilePath, desDirPath);
	}
	
	// 将zip流解压到desDirPath目录下
	public boolean unzipStream(InputStream is, String desDirPath)
	{
		boolean ret = false;
		ZipInputStream zin = null;
		FileOutputStream fos = null;
		try
		{
			zin = new ZipInputStream(is);
			
			int folders = 0;
			ZipEntry entry = null;
			while (true)
			{
				entry = zin.getNextEntry();
				if (entry == null)
				{
					break;
				}
				else
				{
					String zipPath = entry.getName();
					Log.d("uzip", "unzipping file: " + zipPath);
					// 跳过会解压到目标目录之外的条目
					File target = new File(desDirPath + File.separator + zipPath);
					// The trailing separator stops a sibling such as /data/files2 from matching
					// /data/files. An entry that resolves to the directory itself is skipped as
					// well.
					if (!target.getCanonicalPath().startsWith(new File(desDirPath).getCanonicalPath() + File.separator))
					{
						continue;
					}
					if (entry.isDirectory())
					{
						Log.d("uzip", zipPath + "is a folder");
						// Directory entry names end with '/', so the last character is dropped:
						// "img/" becomes "img".
						String tmpPath = zipPath.substring(0, zipPath.length() - 1); 
						new File(desDirPath + File.separator + tmpPath).mkdirs();
						folders++;
						Log.d("uzip", "mkdir " + desDirPath + File.separator + tmpPath);
					}
					else
					{
						Log.d("uzip", zipPath + "is a normal file");
						File file = new File(desDirPath + File.separator + zipPath);
						// The parent folders must already exist from earlier directory entries;
						// otherwise createNewFile throws and the whole unzip returns false.
						file.createNewFile();
						fos = new FileOutputStream(file);
						int len = 4096;
						byte[] buff = new byte[len];
						while (true)
						{
							// Reads only the current entry's data; -1 marks the end of this entry,
							// not of the archive.
							len = zin.read(buff);
							if (len == -1) break;
							fos.write(buff, 0, len);
							fos.flush();
						}
						// fos still refers to this stream, so the finally block closes it a second
						// time, which has no effect.
						fos.close();
					}
				}
			}
			zin.close();
			// This is reached only after every entry is handled; any exception leaves ret false,
			// but files already written stay on disk.
			ret = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// 出错时也关闭文件和zip流
			try
			{
				if (fos != null) fos.close();
				if (zin != null) zin.close();
			}
			catch (IOException e)
			{
			}
		}
		return ret;
	}
	
	public boolean unzipFile(String zipFilePath, String desDirPath)
	{
		boolean ret = false;
		try
		{
			// unzipStream closes this stream through the ZipInputStream that wraps it. A missing
			// file lands in the catch, and the method returns false.
			InputStream is = new FileInputStream(zipFilePath);
			ret = unzipStream(is, desDirPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
}
