package com.welnelio.util;

import android.graphics.drawable.Drawable;

public class PluginInfo {
    private int id = 0;
    //application package name.
    private String name = "";
    //install status
    private boolean installed = false;
    //application category.
    private String category = "";
    //application visible name.
    private String appName = "";
    //version name.
    private String version = "";
    //version code.
    private int versionCode = 0;
    //application [updatable|upgraded] status.
    private boolean updatable = false;
    //description
    private String description = "";
    //image header
    private String headerImage = "";
    //download url
    private String downloadUrl = "";
    //file name
    private String fileName = "";
    //log time
    private String logTime = "";
    //mark
    private String mark = "";
    //star
    private int star = 0;
    //priority
    private int priority = 0;
    //source
    private String source = "";
    //sort order
    private int sortOrder = 0;
    //application icon.
    private Drawable icon;

    public void setId(int id) {
    	this.id = id;
    }
    
    public void setIcon(Drawable icon) {
    	this.icon = icon;
    }
    
    public void setName(String name) {
    	this.name = name;
    }
    
    public void setInstalled(boolean installed) {
    	this.installed = installed;
    }
    
	/**
	 * @return the appName
	 */
	public String getAppName() {
		return appName;
	}
	/**
	 * @param appName the appName to set
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}
	/**
	 * @param category the category to set
	 */
	public void setCategory(String category) {
		this.category = category;
	}
	/**
	 * @param updatable the updatable to set
	 */
	public void setUpdatable(boolean updatable) {
		this.updatable = updatable;
	}
	/**
	 * @param versionCode the versionCode to set
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	/**
	 * @return the version
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * @param star the star to set
	 */
	public void setStar(int star) {
		this.star = star;
	}
	/**
	 * @return the versionCode
	 */
	public int getVersionCode() {
		return versionCode;
	}
	/**
	 * @param priority the priority to set
	 */
	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @param sortOrder the sortOrder to set
	 */
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	/**
	 * @return the headerImage
	 */
	public String getHeaderImage() {
		return headerImage;
	}
	/**
	 * @param headerImage the headerImage to set
	 */
	public void setHeaderImage(String headerImage) {
		this.headerImage = headerImage;
	}
	/**
	 * @return the downloadUrl
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}
	/**
	 * @param downloadUrl the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	/**
	 * @return the installed
	 */
	public boolean isInstalled() {
		return installed;
	}
	/**
	 * @param logTime the logTime to set
	 */
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
	/**
	 * @return the priority
	 */
	public int getPriority() {
		return priority;
	}
	/**
	 * @param mark the mark to set
	 */
	public void setMark(String mark) {
		this.mark = mark;
	}
	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}
	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * @return the sortOrder
	 */
	public int getSortOrder() {
		return sortOrder;
	}

	/**
	 * @return the updatable
	 */
	public boolean isUpdatable() {
		return updatable;
	}
	/**
	 * @return the icon
	 */
	public Drawable getIcon() {
		return icon;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
