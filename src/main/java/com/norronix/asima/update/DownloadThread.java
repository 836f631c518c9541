/*
 * Downloads an APK for UpdateService on its own thread and saves it in the external package
 * directory, named after the last segment of the URL, with the File kept in service.apkFile.
 * Progress, completion and failure go as messages to the service's ServiceHandler. The service's
 * cancelled flag ends the read loop, and the partial file is then deleted.
 */
package com.norronix.asima.update;

import android.os.Message;

import com.norronix.asima.util.PathConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DownloadThread extends Thread
{
	final UpdateService service;
	private final String url;
	
	DownloadThread(UpdateService service, String url)
	{
		this.service = service;
		this.url = url;
	}
	
	public void run() {
		InputStream is = null;
		BufferedOutputStream bos = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			
			// A 302 with a non-empty Location starts a new thread for that URL and ends this one.
			// Every other non-200 status becomes an IOException and therefore a LOAD_FAILED
			// message.
			if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
			{
				Header header = response.getLastHeader("Location");
				String newUrl = null;
				if (header != null) {
					newUrl = header.getValue();
				}
				if (newUrl != null && newUrl.length() > 0) {
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_MOVED_TEMPORARILY) {
						service.downloadApk(newUrl);
						return;
					}
				}
				// 其他状态也是下载失败
				throw new IOException(response.getStatusLine().toString());
			}
			else
			{
				long allLength = 0;
				long currentPercent = 0;
				
				HttpEntity entity = response.getEntity();
				// getContentLength returns -1 when the length is unknown. The percentage below is
				// then negative, so no progress message is ever sent.
				allLength = entity.getContentLength();
				is = entity.getContent();
				
				if (is != null)
				{
					// 确定文件保存的位置
					File dirWithSDCard = new File(
							PathConstants.externalPackageDir);
					// mkdir creates only the last directory level, so the parent directory must
					// already exist.
					if (!dirWithSDCard.exists() && !dirWithSDCard.isDirectory())
					{
						dirWithSDCard.mkdir();
					}
					
					// The name is the text after the last slash of this thread's URL, and any
					// existing file with that name is replaced.
					service.apkFile = new File(
							PathConstants.externalPackageDir, "/" + url.substring(url.lastIndexOf("/") + 1));
					if (service.apkFile.exists()) 
					{
						service.apkFile.delete();
					}
					service.apkFile.createNewFile();
					
					BufferedInputStream bis = new BufferedInputStream(is);
					FileOutputStream fos = new FileOutputStream(service.apkFile);
					bos = new BufferedOutputStream(fos);
					byte[] buffer = new byte[1024];
					long downloadedLength = 0;
					int ch = -1;

					while ((ch = bis.read(buffer)) != -1)
					{
						if(service.cancelled)
						{
							break;
						}
						
						bos.write(buffer, 0, ch);
						downloadedLength += ch;
						// Percent is taken from the running total. For example, 52,000 of
						// 1,000,000 bytes gives 5. A message goes out only when the value is at
						// least 5 above lastPercent, so updates arrive in steps of about 5%.
						currentPercent = (int) ((double) downloadedLength / allLength * 100);
						if (currentPercent - service.lastPercent >= 5) 
						{
							service.lastPercent = (int) currentPercent;
							Message msg = service.serviceHandler.obtainMessage(ServiceHandler.PROGRESS, (int) currentPercent);
							service.serviceHandler.sendMessage(msg);
						}
					}
					
					bos.flush();
					bos.close();
					fos.flush();
					fos.close();
					is.close();
					bis.close();
				}

				// After cancellation no DONE message is sent and the partial file is removed.
				if(!service.cancelled)
				{
					Message msg = service.serviceHandler.obtainMessage(ServiceHandler.DONE, service.apkFile);
					service.serviceHandler.sendMessage(msg);
				}
				else
				{
					service.apkFile.delete();
				}
			}
		} catch (ClientProtocolException e)
		{
			Message msg = service.serviceHandler.obtainMessage(ServiceHandler.LOAD_FAILED, "下载更新文件失败");
			service.serviceHandler.sendMessage(msg);
		} catch (IOException e) {
			Message msg = service.serviceHandler.obtainMessage(ServiceHandler.LOAD_FAILED, "下载更新文件失败");
			service.serviceHandler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = service.serviceHandler.obtainMessage(ServiceHandler.LOAD_FAILED, "下载更新文件失败");
			service.serviceHandler.sendMessage(msg);
		} finally {
			// 出错时也关闭文件和网络流
			try {
				// The streams are closed again here so that error paths do not leave them open;
				// exceptions from these closes are ignored.
				if (bos != null) bos.close();
				if (is != null) is.close();
			} catch (IOException e) {
			}
		}
	}
}
