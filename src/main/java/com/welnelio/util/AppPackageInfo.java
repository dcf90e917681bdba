package com.welnelio.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppPackageInfo {
	private PackageManager packageManager = null;
	private PackageInfo packageInfo = null;
	private ApplicationInfo applicationInfo = null;
	
	private String packageName = null;
	private String apkLabel = null;
	private int cachedFlags = 0;
	private String versionName = null;
	private Drawable icon = null;
	
	public AppPackageInfo(Context context,String apkFilePath){
		packageManager = context.getPackageManager();
		// The file is read as an APK archive. If it cannot be parsed, the result is null and the
		// package details stay unset.
		packageInfo = packageManager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
		if(packageInfo != null){
			applicationInfo = packageInfo.applicationInfo;
		}
	}
	
	/**
	 * @return 应用包名
	 */
	public String getPackageName(){
		// The value is read once and cached for later calls.
		if(packageName == null && applicationInfo != null){
			packageName = applicationInfo.packageName;
		}
		return packageName;
	}
	/**
	 * @return 应用版本号
	 */
	public String getVersionName(){
		if(versionName == null && packageInfo != null){
			versionName = packageInfo.versionName;
		}
		return versionName;
	}
}
