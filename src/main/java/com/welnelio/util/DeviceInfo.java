/*
 * Collects facts about the running device: build constants, this app's version from its own
 * package entry, and telephony identifiers. Instance getters use the Context passed to the
 * constructor to reach the package manager and the telephony service. getDeviceIdentifier prefers
 * the SIM card serial and falls back to the handset IMEI or MEID. Every getter catches lookup
 * failures and returns an empty string or zero instead of throwing.
 */
package com.welnelio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class DeviceInfo {
	
	/**
	 * Needed by every instance getter for package and telephony lookups; the public build fields
	 * do not use it.
	 */
	private Context context;
	/** The manufacturer of the product/hardware. */
	public static final String manufacturer = Build.MANUFACTURER;

	/**
	 * The end-user-visible name for the end product. For example Nexus one may
	 * be the model of the product.
	 */
	public final String model = Build.MODEL;

	/** The user-visible version string. */
	public final String osVersion = Build.VERSION.RELEASE;

	/** The user-visible OS name. */
	public final String osName = "Android";
	/**
	 * The user-visible SDK version of the framework; its possible values are
	 * defined in Build.VERSION_CODES.
	 */
	public final String sdkVersion = Build.VERSION.SDK;

	public DeviceInfo(Context context) {
		this.context = context;
	}

	/**
	 * Checks Build.DEVICE first, then Build.MANUFACTURER, each lowercased with the default locale,
	 * and returns true if either contains "samsung".
	 */
	public static boolean isSamsung() {
		String device = Build.DEVICE;
		if (device.toLowerCase(Locale.getDefault()).contains("samsung")){
			return true;
		}
		String manu = Build.MANUFACTURER;
		if (manu.toLowerCase(Locale.getDefault()).contains("samsung")){
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the versionName of this app's own package; when the lookup throws, the empty string it
	 * started with is returned.
	 */
	public String getVersionName() {
		String version = "";
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = pi.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public int getVersionCode() {
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	/**
	 * getSimSerial builds its text by concatenation, so a null serial arrives as "UIM:null" or
	 * "SIM:null" and triggers the fallback. Example: a GSM phone with no readable serial gives
	 * "SIM:null", and the result becomes "IMEI:" plus the device id. A phone type other than CDMA
	 * or GSM makes getSimSerial return "", which skips the fallback, so the result is "".
	 */
	public String getDeviceIdentifier() {
		String uid = "";
		try {
			uid = getSimSerial();
			if (uid.equals("UIM:null") || uid.equals("SIM:null")) {
				uid = getImei();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}
	/**
	 * The prefix comes from the phone type: "MEID:" for CDMA, "IMEI:" for GSM. Any other type, or
	 * any exception, gives "".
	 */
	public String getImei() {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				return "MEID:" + tm.getDeviceId();
			} else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				return "IMEI:" + tm.getDeviceId();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Same phone-type dispatch as getImei, with "UIM:" for CDMA and "SIM:" for GSM.
	 */
	public String getSimSerial() {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			 if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				 return "UIM:" + tm.getSimSerialNumber();
			 }
			 else if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
				 return "SIM:" + tm.getSimSerialNumber();
			 }

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public String getImsi() {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			
			// A null subscriber id becomes "", so callers always receive a non-null string.
			if (imsi == null) {
				imsi = "";
			}
			return imsi;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
