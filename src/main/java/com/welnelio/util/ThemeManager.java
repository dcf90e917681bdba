/*
 * Loads theme resources (strings, colours and drawables) from a theme package into three holder
 * objects owned by a process-wide singleton. setThemePackage picks a Context for the package: the
 * app's own context for its own package, otherwise a package context, or the app's own context if
 * that fails. applyResources then looks up each fixed resource name in that package and fills the
 * holders. findThemePackage scans installed packages for a candidate name that callers can pass to
 * setThemePackage. The holders are created once and assigned in place, so objects returned by
 * getThemeColors and getThemeDrawables reflect later theme changes.
 */
package com.welnelio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {
	/**
	 * Computed once when the class loads; null if storage was not mounted at that moment.
	 */
	public static final String SD_ROOT_PATH = new SdCardFiles().getRootPath();

	private String themePackage;
	private ItemStrings themeStrings;
	private ThemeTitleColors themeColors;
	private ThemeDrawables themeDrawables;
	private Context context;

	private ThemeManager(Context context) {
		this.context = context;
		themeStrings = new ItemStrings(this, this.context);
		themeColors = new ThemeTitleColors(this, this.context);
		themeDrawables = new ThemeDrawables(this, this.context);
	}
	private static ThemeManager instance = null;
	/**
	 * The context from the first call is kept for the singleton's lifetime; contexts passed to
	 * later calls are ignored.
	 */
	public static ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager(context);
		}
		return instance;
	}

	private void applyResources(Resources resources) {
		// Each name is resolved as "package:type/name" with null defaults. A name the package
		// lacks gives identifier 0, so the get call throws Resources.NotFoundException, and the
		// holders filled before that point keep their new values.
		themeStrings.nameText = resources.getString(resources.getIdentifier(
				themePackage + ":string/theme_id", null, null));
		themeStrings.deptText = resources.getString(resources.getIdentifier(
				themePackage + ":string/theme_name", null, null));
		themeStrings.positionText = resources.getString(resources
				.getIdentifier(themePackage + ":string/theme_time", null, null));
		themeStrings.phoneText = resources.getString(resources.getIdentifier(
				themePackage + ":string/theme_capacity", null, null));
		// Holds the package name itself rather than a looked-up resource.
		themeStrings.emailText = themePackage;

		themeColors.colorCache = resources.getColor(resources.getIdentifier(
				themePackage + ":color/color_default_text", null, null));
		themeColors.titleBarTextColor = resources.getColor(resources
				.getIdentifier(themePackage + ":color/color_titlebar_text",
						null, null));
		themeColors.titleBarShadowColor = resources.getColor(resources
				.getIdentifier(themePackage
						+ ":color/color_titlebar_text_shadow", null, null));
		themeColors.listBigTextColor = resources.getColor(resources
				.getIdentifier(themePackage + ":color/color_listview_bigText",
						null, null));
		themeColors.listSmallTextColor = resources
				.getColor(resources.getIdentifier(themePackage
						+ ":color/color_listview_smallText", null, null));

		themeDrawables.defaultIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_background", null,
						null));
		themeDrawables.defaultAvatar = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_bg_content", null,
						null));
		themeDrawables.titleBarBackground = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_bg_titlebar", null,
						null));
		themeDrawables.exchangeIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_exchange",
						null, null));
		themeDrawables.deptIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_dept", null,
						null));
		themeDrawables.manIcon = resources.getDrawable(resources.getIdentifier(
				themePackage + ":drawable/z_ic_list_man", null, null));
		themeDrawables.womanIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_woman", null,
						null));
		themeDrawables.manExIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_man_ex",
						null, null));
		themeDrawables.womanExIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_woman_ex",
						null, null));
		themeDrawables.categoryIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_category",
						null, null));
		themeDrawables.phoneIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_phone",
						null, null));
		themeDrawables.cdmaIcon = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_ic_list_cdma", null,
						null));
		themeDrawables.gsmIcon = resources.getDrawable(resources.getIdentifier(
				themePackage + ":drawable/z_ic_list_gsm", null, null));
		themeDrawables.faceManPic = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_pic_face_man", null,
						null));
		themeDrawables.faceWomanPic = resources.getDrawable(resources
				.getIdentifier(themePackage + ":drawable/z_pic_face_woman",
						null, null));

	}

	public String getThemePackage() {
		return themePackage;
	}

	/**
	 * themePackage must be non-null, since equals is called on it.
	 */
	public void setThemePackage(String themePackage) {
		this.themePackage = themePackage;
		Context themeContext = null;
		// The app's own package uses the existing context directly, with no package context
		// created.
		if (themePackage.equals("com.welnelio.exchange2")) {
			themeContext = this.context;
		} else {
			try {
				themeContext = this.context.createPackageContext(themePackage,
						Context.CONTEXT_IGNORE_SECURITY);
			} catch (Exception ex) {
				// 主题包不可用时回退到应用自身的资源
				themeContext = this.context;
				// Resetting the name to the app's own package makes the lookups in applyResources
				// resolve against the app's own resources, matching the fallback context.
				this.themePackage = this.context.getPackageName();
			}
		}
		Resources resources = themeContext.getResources();

		applyResources(resources);

	}

	public ThemeTitleColors getThemeColors() {
		return themeColors;
	}

	public ThemeDrawables getThemeDrawables() {
		return themeDrawables;
	}

	/**
	 * 从已安装的主题包中随机选取一个
	 */
	public String findThemePackage() {
		try {
			ArrayList<String> packageNames = new ArrayList<String>();
			PackageManager pm = context.getPackageManager();
			 
			List<PackageInfo> apps = pm.getInstalledPackages(0);
			for (PackageInfo pi : apps) {
				// A package qualifies only if its sharedUserId matches the string below and it is
				// either the app itself or a package whose name before the last dot is
				// "com.welnelio.exchange2.theme"; for example "com.welnelio.exchange2.theme.blue"
				// qualifies.
				if (pi.sharedUserId != null) {
					if (pi.sharedUserId
							.equals("chinatelecom.welnelio.chongqing")) {
						// A package name with no dot gives lastIndexOf -1, so substring throws and
						// the catch below returns null.
						if (pi.packageName.substring(0,
								pi.packageName.lastIndexOf(".")).equals("com.welnelio.exchange2.theme")||pi.packageName.equals("com.welnelio.exchange2")) {
							packageNames.add(pi.packageName);
						}
					}
				}
			}
			// Math.random() * size is truncated to an index from 0 to size-1; with 3 candidates,
			// 0.7 gives 2.1 and so index 2. An empty list throws here, and the method returns
			// null.
			return packageNames.get((int) (Math.random() * packageNames.size()));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
