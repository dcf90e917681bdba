/*
 * SAX handler for a user-info reply. It keeps the last message element's result and info, and
 * copies a user element's attributes into a ContactBase by storing each one in an unrelated field.
 */
package com.welnelio.exchange2.sync;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.model.KeyValue;

public class UserInfoParser extends DefaultHandler {
	private ContactBase user;
	private KeyValue message;
	public ContactBase getUser(){
		return user;
	}
	public KeyValue getMessage(){
		return message;
	}
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("message")) {
			message = new KeyValue();
			message.setKey(attributes.getValue("result"));
			message.setValue(attributes.getValue("info"));
		} else if (localName.equalsIgnoreCase("user")) {
			// Field mapping: name to title, sex to phone, position to mobile, exchangeid to fax,
			// exchangename to email, deptid to website, deptname to address, contactId to state,
			// topdeptid to country, deptfullname to note. VerifyAccountHandler likewise reads the
			// exchange id through getFax.
			user = new ContactBase();
			
			user.setTitle(attributes.getValue("name"));
			user.setPhone(attributes.getValue("sex"));
			user.setMobile(attributes.getValue("position"));
			user.setFax(attributes.getValue("exchangeid"));
			user.setEmail(attributes.getValue("exchangename"));
			user.setWebsite(attributes.getValue("deptid"));
			user.setAddress(attributes.getValue("deptname"));
			user.setState(attributes.getValue("contactId"));
			String topdeptid=attributes.getValue("topdeptid");
			String deptfullname=attributes.getValue("deptfullname");
			// Only these two become "" when absent. The other fields stay null if their attribute
			// is missing.
			user.setCountry(topdeptid==null?"":topdeptid);
			user.setNote(deptfullname==null?"":deptfullname);
		}
	}
}
