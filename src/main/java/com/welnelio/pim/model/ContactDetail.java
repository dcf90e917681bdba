/*
 * Serializable holder for one contact's display data: names, pinyin, starred flag, phone numbers,
 * sort index, lookup key, account, update time and version. String fields start as empty strings
 * and numbers at zero, so an unset field reads as empty or 0 rather than null.
 */
package com.welnelio.pim.model;

import java.io.Serializable;

public class ContactDetail implements Serializable {
	private int id = 0;
	private String displayName = "";
	private String sortName = "";
	private String pinyin = "";
	/**
	 * Defaults to not starred; read through isStarred rather than a get-prefixed getter.
	 */
	private boolean starred = false;
	private String phoneNo = "";
	private String phoneAllNo = "";
	/**
	 * Stays 0 until setSortIndex is called; getSortIndex returns it unchanged.
	 */
	private int sortIndex = 0;
	private String lookupKey = "";
	private String accountName = "";
	private String accountType = "";
	/**
	 * Stored as a long and 0 until setUpdatedAt is called.
	 */
	private long updatedAt = 0L;
	private int rawCount = 0;
	/**
	 * Stays 0 until setVersion is called.
	 */
	private int version = 0;

	public String getDisplayName() {
		return this.displayName;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public String getSortName() {
		return this.sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public boolean isStarred() {
		return this.starred;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setRawCount(int rawCount) {
		this.rawCount = rawCount;
	}

	public String getPhoneNo() {
		return this.phoneNo;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getPhoneAllNo() {
		return this.phoneAllNo;
	}

	public void setPhoneAllNo(String phoneAllNo) {
		this.phoneAllNo = phoneAllNo;
	}

	public int getSortIndex() {
		return this.sortIndex;
	}

	public void setLookupKey(String lookupKey) {
		this.lookupKey = lookupKey;
	}

	public String getLookupKey() {
		return this.lookupKey;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountName() {
		return this.accountName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public long getUpdatedAt() {
		return this.updatedAt;
	}

	public int getVersion() {
		return this.version;
	}
}
