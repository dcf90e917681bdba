package com.welnelio.exchange2.model;

/**
 * An exchange (T_Exchange row): type = ePK, name = eId, phone = eName, email = ePinyin,
 * website = eExchangeNumber, address = eOrder, note = eModifyCount, count = eContactsCount,
 * offset = eServerContactsCount. Unset fields are empty strings, never null.
 */
public class ContactDetail {
	private int type;
	private String name = "";
	private String phone = "";
	private String email = "";
	private String website = "";
	private String address = "";
	private String note = "";
	private int count;
	private int offset;
	private Boolean enabled;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
}
