package com.welnelio.exchange2.model;

import android.content.Context;

import com.welnelio.util.DeviceInfo;

/**
 * An account as the sync server's request header sends it: name = exchange id (exchangeid),
 * phone = exchange number (exchange), email = login number (account), company = password (pwd),
 * deviceModel = device identifier (deviceid), deviceId = phone model (phonemodel),
 * systemInfo = os, networkType = app version (version). Unset fields are empty strings.
 */
public class AccountInfo {
	private String name = "";
	private String phone = "";
	private String email = "";
	private String company = "";
	private String deviceModel = "";
	private String deviceId = "";
	private String systemInfo = "";
	private String networkType = "";

	public AccountInfo() {
	}

	/** Fills the device fields the way ExchangeXmlBuilder.loadAccounts does. */
	public AccountInfo(Context context) {
		DeviceInfo dInfo = new DeviceInfo(context);
		deviceModel = dInfo.getDeviceIdentifier();
		deviceId = dInfo.model;
		systemInfo = "Android" + " " + dInfo.osVersion + " SDK:" + dInfo.sdkVersion;
		networkType = dInfo.getVersionName();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(String systemInfo) {
		this.systemInfo = systemInfo;
	}

	public String getNetworkType() {
		return networkType;
	}

	public void setNetworkType(String networkType) {
		this.networkType = networkType;
	}
}
