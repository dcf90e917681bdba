package com.welnelio.exchange2.model;

/**
 * Generic contact card; AccountDao keeps a T_Account row in it (name = aExchangeNumber,
 * pinyin = aLoginNumber, company = aPassword, title = aName, phone = aSex, mobile = aPosition,
 * fax = aExchangeId, email = aExchangeName, website = aDeptId, address = aDeptName,
 * zipcode = aDefault, city = aVerifycode, state = aContactId, country = aTopDeptId,
 * note = aDeptFullName, kind = aPK). Unset fields are empty strings, never null.
 */
public class ContactBase {
	private String name = "";
	private String pinyin = "";
	private String company = "";
	private String title = "";
	private String phone = "";
	private String mobile = "";
	private String fax = "";
	private String email = "";
	private String website = "";
	private String address = "";
	private String zipcode = "";
	private String city = "";
	private String state = "";
	private String country = "";
	private String note = "";
	private int kind;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}
}
