package com.welnelio.exchange2.model;

/**
 * A department (T_Dept row): name = dId, company = dExchangeId, department = dParentDeptId,
 * phone = dName, fax = dPinyin, count = dOrder, email = dSyncTime, level = dContactsCount,
 * memo = dExt, website = dModifyCount, lockOrder = dLockOrder, pk = dPK. In a deptlist reply
 * address = contacts count and zipcode = total. Unset fields are empty strings, never null.
 */
public class CardInfo {
	private String name = "";
	private String company = "";
	private String department = "";
	private String phone = "";
	private String fax = "";
	private String email = "";
	private String website = "";
	private String address = "";
	private String zipcode = "";
	private String memo = "";
	private int count;
	private int level;
	private int lockOrder;
	private int pk;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLockOrder() {
		return lockOrder;
	}

	public void setLockOrder(int lockOrder) {
		this.lockOrder = lockOrder;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}
}
