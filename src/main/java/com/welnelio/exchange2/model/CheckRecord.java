package com.welnelio.exchange2.model;

/**
 * A T_ChangedCache row: id = cPK, category, categoryName, privateKey, privateData, updateTime.
 */
public class CheckRecord {
	public int id;
	public String category = "";
	public String categoryName = "";
	public String privateKey = "";
	public String privateData = "";
	public String updateTime = "";
}
