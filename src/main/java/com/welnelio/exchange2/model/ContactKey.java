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

	/** One recipient per phone number and contact id, so a set holds each recipient once. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ContactKey)) {
			return false;
		}
		ContactKey other = (ContactKey) o;
		return phone.equals(other.phone) && accountId.equals(other.accountId);
	}

	@Override
	public int hashCode() {
		return phone.hashCode() * 31 + accountId.hashCode();
	}
}
