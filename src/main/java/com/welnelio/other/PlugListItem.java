/*
 * Holds what the plugin list shows and launches for one plugin, namely its package name, icon and
 * label, with the owning activity kept alongside.
 */
package com.welnelio.other;

import android.graphics.drawable.Drawable;

/**
 * 插件Item
 * 
 */
class PlugListItem {
	final PlugActivity activity;
	/** 插件包名 */
	private String packageName;
	/** 插件图标 */
	private Drawable icon;
	/** 插件名称 */
	private String label;

	PlugListItem(final PlugActivity activity) {
		this.activity = activity;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return this.packageName;
	}
}
