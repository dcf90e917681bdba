/*
 * Serializable holder for one contact's name, phone, email and address, plus an integer index that
 * has a setter only. Accessors store and return values unchanged with no validation, so each
 * string stays null until its setter runs.
 */
package com.welnelio.calendar2.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {
	private String name; // 姓名
	private String phone; // 电话
	private String email; // 邮件
	private String address; // 地址
	private int index;

	public String getName() {
		return name;
	}

	public void setIndex(int index) {
		this.index = index;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

}
