/*
 * SAX handler that turns an account list reply into ContactBase objects plus an optional message.
 * startDocument resets the list, so getAccounts returns null before any parse and the latest
 * parse's list afterwards. Each "account" element adds one ContactBase in document order. A
 * "message" element's result and info go into a KeyValue, and the last such element wins.
 * Attributes are stored in ContactBase fields with unrelated names (exchangenumber into name, pwd
 * into company, and so on), so readers must follow this mapping.
 */
package com.welnelio.exchange2.sync;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.KeyValue;

public class AccountListXmlHandler extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	private KeyValue message;
	/**
	 * Raw list whose entries are ContactBase objects; it is replaced at every startDocument.
	 */
	private List accounts;

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public List getAccounts() {
		return accounts;
	}

	public KeyValue getMessage() {
		return message;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

		this.accounts = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("message")) {
			this.message = new KeyValue();
			this.message.setKey(attributes.getValue("result"));
			this.message.setValue(attributes.getValue("info"));
		} else if (localName.equalsIgnoreCase("account")) {
			ContactBase contact = new ContactBase();
			contact.setName(attributes.getValue("exchangenumber"));
			contact.setCompany(attributes.getValue("pwd"));
			contact.setTitle(attributes.getValue("name"));
			contact.setPhone(attributes.getValue("sex"));
			contact.setMobile(attributes.getValue("position"));
			contact.setFax(attributes.getValue("exchangeid"));
			contact.setEmail(attributes.getValue("exchangename"));
			contact.setWebsite(attributes.getValue("deptid"));
			contact.setAddress(attributes.getValue("deptname"));
			contact.setState(attributes.getValue("contactId"));
			String topDeptId = attributes.getValue("topdeptid");
			String deptFullName = attributes.getValue("deptfullname");
			// Absent topdeptid and deptfullname become empty strings, while every other absent
			// attribute stays null.
			contact.setCountry(topDeptId == null ? "" : topDeptId);
			contact.setNote(deptFullName == null ? "" : deptFullName);
			// Attributes.getValue returns null for a missing attribute rather than throwing, so
			// pinyin is null when loginnumber is absent; the catch only applies if getValue itself
			// throws.
			try {
				String loginNumber = attributes.getValue("loginnumber");
				contact.setPinyin(loginNumber);
			} catch (Exception ex) {
				contact.setPinyin("");
			}
			this.accounts.add(contact);
		}
	}
}
