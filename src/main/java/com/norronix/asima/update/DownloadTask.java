/*
 * Downloads a zip on a background thread and then hands it to the owning UpdateDownloader for
 * unzipping. doInBackground takes a URL and a destination path, and downloadFile streams the
 * response body to disk. downloadUrl passes the saved zip to the downloader, and onPostExecute
 * reports the outcome through the downloader's callback. The downloader's cancelled flag is shared
 * with the read loop, and onPreExecute resets it before each run.
 */
package com.norronix.asima.update;

import android.os.AsyncTask;

import com.norronix.asima.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadTask extends AsyncTask
{
	final UpdateDownloader downloader;
	private long contentLength = 0;			// 文件总长度

	protected DownloadTask(UpdateDownloader updateDownloader)
	{
		this.downloader = updateDownloader;
	}
	
	/**
	 * Returns destPath on success and null otherwise. A 302 with a non-empty Location header is
	 * followed by recursing with the same destination; any other non-200 status returns null.
	 */
	private String downloadFile(String srcUrl, String destPath)
	{
		long dLen = 0;
		String zipPath = null;	// zip文件的路径
		FileOutputStream fos = null;
		
		// Backslashes are turned into forward slashes so they act as path separators in the
		// request URL.
		srcUrl = srcUrl.replace("\\", "/");
		DebugLog.logMessage("URL:" + srcUrl + " Path:" + destPath);
		HttpGet httpRequest = new HttpGet(srcUrl);
		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();

				// 获取文件长度
				Header[] headerArray = httpResponse.getHeaders("Content-Length");
				// 分块传输时没有长度(-1)，以实际读到的长度为准
				contentLength = headerArray.length > 0 ? Integer.valueOf(headerArray[0].getValue()) : -1;
				
				// A missing Content-Length gives -1, so only an explicit zero length skips writing
				// the file.
				if(is != null && contentLength != 0)
				{
					// The directory is everything before the last slash, so destPath must contain
					// one; otherwise substring throws and the catch leaves the result null.
					String dirPath = destPath.substring(0, destPath.lastIndexOf("/"));
					File fileDir = new File(dirPath);
					if(!fileDir.exists())
					{
						fileDir.mkdirs();
					}
					
					if(fileDir.exists())
					{
						// 创建目的zip文件
						File file = new File(destPath);
						if(!file.exists())
						{
							file.createNewFile();
						}
					}

					// 保存文件
					fos = new FileOutputStream(new File(destPath));
					byte[] buffer = new byte[bufferSize];
					
					int ch = 0;
					while((ch = is.read(buffer)) != -1)
					{
						// 判断下载是否被取消
						if(downloader.cancelled)
						{
							break;
						}
						
						dLen += ch;
						publishProgress(dLen);
						
						fos.write(buffer, 0, ch);
					}
					
					is.close();
					fos.flush();
					fos.close();
				}
				
				DebugLog.logMessage("file length:" + contentLength + " dLen:" + dLen);
				// Fails when the byte count differs from the header length, unless the length is
				// unknown (-1) and the download was not cancelled. For example, header 5000 with
				// 3000 bytes read returns null, while -1 with 3000 bytes read succeeds.
				if(contentLength != dLen && (contentLength != -1 || downloader.cancelled))
				{
					return zipPath;
				}
				
				zipPath = destPath;
			}
			else
			{
				Header header = httpResponse.getLastHeader("Location");
				String newUrl = null;
				if (header != null) {
					newUrl = header.getValue();
				}
				if (newUrl != null && newUrl.length() > 0) {
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
						zipPath = downloadFile(newUrl, destPath);
					}
				}
			}
		}
		catch(Exception ex)
		{
			DebugLog.logException(ex);
		}
		finally
		{
			// Aborting releases the connection whether or not the body was read to the end.
			httpRequest.abort();
			if(fos != null)
			{
				try
				{
					fos.close();
				}
				catch(IOException ex)
				{
				}
			}
		}

		return zipPath;
	}
	
	protected String downloadUrl(String... urls)
	{
		// urls[0] is the source URL and urls[1] the zip destination. The zip path is returned only
		// if unzipping also succeeds.
		String zipPath = downloadFile(urls[0], urls[1]);		
		String rootPath = zipPath;
		if(!downloader.unzipAndDelete(zipPath))
		{
			rootPath = null;
		}
		
		return rootPath;
	}

	protected void onDownloadFinished(String filename)
	{
		downloader.callback.onDownloadComplete(filename);
	}

	private final int bufferSize = 1024 * 1;
	
	@Override
	protected Object doInBackground(Object... params)
	{
		return downloadUrl((String[])params);
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		onDownloadFinished((String)result);
	}
	
	@Override
	protected void onPreExecute()
	{
		downloader.cancelled = false;
		contentLength = 0;
	}
}
