/*
 * Finds plugin packages installed alongside this app. A package counts as a plugin when it has
 * this app's sharedUserId and its name starts with this app's package name plus ".plug".
 * getInstalledPlugins returns their PackageInfo objects, getPluginPackageNames returns their
 * names, and createPluginContexts turns those names into package Contexts. Separate helpers look
 * up a package's ACTION_MAIN activity and hand an APK file to the system installer.
 */
package com.welnelio.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PluginScanner{
    private Context mContext;
    private PackageManager mPm;
    
    public PluginScanner(Context context) {
    	mContext = context;
    	mPm = context.getPackageManager();
    }
    /**
     * Queries every activity that answers ACTION_MAIN, with no category filter, and returns the
     * first one whose package equals packageName, or null if none matches.
     */
    public ComponentName findMainActivity(String packageName) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);

        ComponentName component = null;
        List<ResolveInfo> mainActivities = mPm.queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < mainActivities.size(); i++) {
        	ResolveInfo info = mainActivities.get(i);
        	String activityPackageName = info.activityInfo.packageName;
        	if (activityPackageName == null || !activityPackageName.equals(packageName)) {
        		continue;
        	}
        	component = new ComponentName(activityPackageName,
        			info.activityInfo.name);
        	break;
        }
        return component;
    }
    
    /**
     * Returns null if this app's own package lookup fails, and otherwise a list that may be empty.
     * Example: for package a.b, the prefix is a.b.plug, so a.b.plugx with the same sharedUserId
     * matches. If this app has no sharedUserId, equals(null) is false for every package, and the
     * list is empty.
     */
    public List getInstalledPlugins() {
    	List<PackageInfo> packages = mPm.getInstalledPackages(0);
        List plugins = null;
        // 扫描过滤出本程序特定的插件程序
		try {
			String packageName = mContext.getPackageName();
			String sharedUserId = mPm.getPackageInfo(packageName, 0).sharedUserId;
			packageName += ".plug";
			plugins = new ArrayList();
			for (PackageInfo p : packages) {
				if (p.sharedUserId == null
						|| !p.sharedUserId.equals(sharedUserId)) {
					continue;
				}
				if (p.packageName.startsWith(packageName)) {
					plugins.add(p);
				}
			}
		} catch (NameNotFoundException notFound) {
			notFound.printStackTrace();
		}
		return plugins;
    }
    
    /**
     * 安装指定apk文件
     * @param context
     * @param apkFile
     */
    public void installApk(Context context, File apkFile) {
		// A null file is ignored, and no activity is started.
		if (apkFile == null) {
			return;
		}
		Uri apkUri = Uri.fromFile(apkFile);
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because the passed context may not be an Activity.
		installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The APK MIME type routes the intent to the package installer.
		installIntent.setDataAndType(apkUri,
				"application/vnd.android.package-archive");
		context.startActivity(installIntent);
	} 
    
    /**
     * Uses the same sharedUserId and ".plug" prefix filter as getInstalledPlugins, but collects
     * package names instead.
     */
    public List getPluginPackageNames() {
    	List<PackageInfo> packages = mPm.getInstalledPackages(0);
        List results = null;
        // 扫描过滤出本程序特定的插件程序
		try {
			String packageName = mContext.getPackageName();
			String sharedUserId = mPm.getPackageInfo(packageName, 0).sharedUserId;
			packageName += ".plug";
			results = new ArrayList();
			for (PackageInfo p : packages) {
				if (p.sharedUserId == null
						|| !p.sharedUserId.equals(sharedUserId)) {
					continue;
				}
				if (p.packageName.startsWith(packageName)) {
					results.add(p.packageName);
				}
			}
		} catch (NameNotFoundException notFound) {
			notFound.printStackTrace();
		}
		return results;
    }
    
    /**
     * Returns null when no plugin names are found or the scan failed. If one name cannot be
     * resolved, the exception ends the loop: contexts already built are returned and the remaining
     * names are skipped.
     */
    public List createPluginContexts() {
    	List contexts = null;
    	List names = getPluginPackageNames();
    	if (names == null || names.size() == 0) {
    		return contexts;
    	}
    	contexts = new ArrayList();
    	try {
    		for (Iterator it=names.iterator(); it.hasNext();){
    			String name = (String) it.next();
    			Context pc = mContext.createPackageContext(name,
					Context.CONTEXT_IGNORE_SECURITY);
    			contexts.add(pc);
    		}
		} catch (NameNotFoundException notFound) {
			notFound.printStackTrace();
		}
		return contexts;
    }
}
