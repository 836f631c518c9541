/*
 * Path constants built once, when the interface is first used, from the application instance and
 * its package info; getPackageInfo must not return null then.
 */
package com.norronix.asima.util;

import android.os.Environment;

import com.norronix.asima.AsimaApplication;

public interface PathConstants{
	// 应用包名
	String packageName = AppHelper.getPackageInfo().packageName;

	// 包名下划线
	String packageNameUnderscore = packageName.replace(".", "_");

	// 外部存储包路径
	String externalPackageDir = Environment.getExternalStorageDirectory().getPath() + "/" + packageName;

	// 文件目录
	String filesDirPath = AsimaApplication.getInstance().getFilesDir().getAbsolutePath();

	// www压缩包路径
	String zipFilePath = filesDirPath + "/www.zip";

	// 引导页图片路径
	String guideImagesDir = filesDirPath + "/www/images/guide";
}
