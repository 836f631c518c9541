/*
 * Builds request URLs for the asima server from format strings in resources and runs them through
 * HttpTask, which reports back to the caller's ResultCallback. Package name and version code are
 * read once when the object is made and reused by every request.
 */
package com.norronix.asima.database;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.norronix.asima.R;
import com.norronix.asima.dto.SoftResourceDO;
import com.norronix.asima.http.HttpTask;
import com.norronix.asima.http.ResultCallback;
import com.norronix.asima.http.UrlUtils;
import com.norronix.asima.util.AppHelper;

public class AppUpdater {
	PackageInfo packageInfo = null;
	
	public AppUpdater() {
		packageInfo = AppHelper.getPackageInfo();
	}
	
	 /**
     * 手动升级
     * @param mActivity
     */
	public void checkUpdate(Activity mActivity,ResultCallback rCallback) {
		String strUrl = UrlUtils.getResourceUrl(R.string.action_get_lastapp_version, true);
		// The format string is filled with the package name, then the version code, so its
		// placeholders must follow that order.
		String url = String.format(strUrl, packageInfo.packageName,packageInfo.versionCode);
		
    	HttpTask request = new HttpTask(mActivity,mActivity.getString(R.string.getting_data) , false,rCallback);
		request.execute(url);
	}
	
    /**
     * 静默升级
     * @param mActivity
     */
	public void checkUpdateQuietly(Activity mActivity,ResultCallback rCallback) {
		String strUrl = UrlUtils.getResourceUrl(R.string.action_get_lastapp_version, true);
		String url = String.format(strUrl, packageInfo.packageName,packageInfo.versionCode);
		
    	// Differs from checkUpdate only in passing true as HttpTask's third argument.
    	HttpTask request = new HttpTask(mActivity,mActivity.getString(R.string.getting_data), true,rCallback);
		request.execute(url);
	}
	
	/**
	 * 手动升级开始资源更新
	 * 和asima服务器通信，根据软件类型，包名，版本号，下载基础资源
	 * @param mActivity
	 * @param rCallback
	 */
	public void checkResourceUpdate(Activity mActivity,ResultCallback rCallback){
		SoftResourceDO softResource = SoftDatabase.getInstance().querySoftResource();
		// Falls back to 0 when no resource row is stored; for example, package version 5 with no
		// row sends (package, 5, 0).
		int softCode = 0;
		if(softResource != null){
			softCode = softResource.getSoftCode();
		}
		String strUrl = UrlUtils.getResourceUrl(R.string.action_get_lastresource, true);
		String url = String.format(strUrl,
				packageInfo.packageName,
				packageInfo.versionCode,
				softCode);
		HttpTask request = new HttpTask(mActivity, mActivity.getString(R.string.getting_data), false,rCallback);
		request.execute(url);
	}
	
	/**
	 * 静默请求，URL不带参数
	 * @param mActivity
	 * @param rCallback
	 */
	public void findNearHospitalQuietly(Activity mActivity,ResultCallback rCallback){
		// Used as returned, without String.format, so the resource string must carry no
		// placeholders.
		String url = UrlUtils.getResourceUrl(R.string.action_findnear_hospital, true);
		HttpTask request = new HttpTask(mActivity, mActivity.getString(R.string.getting_data), true,rCallback);
		request.execute(url);
	}
}
