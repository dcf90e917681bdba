/*
 * Plain holder for a contact's name, phone, mobile and email; every field starts as null, and the
 * getters and setters read and write them with no checks or conversion.
 */
package com.welnelio.exchange2.model;

public class ContactDetail2 {
    private String name = null;

    private String phone = null;

    private String mobile = null;

    private String email = null;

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

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
