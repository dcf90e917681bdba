package com.welnelio.exchange2.model;

/**
 * A recipient: name, email (holds the pinyin in bulk SMS), phone, label (identity flag),
 * tag (alias), accountId (contact id). Unset fields are empty strings, never null.
 */
public class ContactKey {
	private String name = "";
	private String email = "";
	private String phone = "";
	private String label = "";
	private String tag = "";
	private String accountId = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
}
