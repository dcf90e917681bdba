/*
 * SAX handler that turns each dept element into a CardInfo and keeps only those whose count is
 * positive, alongside the message element's result and info. The list is created anew in
 * startDocument.
 */
package com.welnelio.exchange2.sync;

import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DeptCountHandler extends DefaultHandler {

	private KeyValue message;
	private List depts;
	
	public KeyValue getMessage() {
		return this.message;
	}
	
	public List getDepts() {
		return this.depts;
	}
	
	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		this.depts = new ArrayList();
	}



	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes att) throws SAXException {
		super.startElement(uri, localName, qName, att);
		if(localName.equalsIgnoreCase("message")) {
			// 信息
			this.message = new KeyValue();
			this.message.setKey(att.getValue("result"));
			this.message.setValue(att.getValue("info"));
		} else if(localName.equalsIgnoreCase("dept")) {
			// 部门 
			CardInfo dept = new CardInfo();
			// CardInfo fields serve as slots here: name holds the id, phone the department name,
			// address the count text and zipcode the total.
			dept.setName(att.getValue("id"));
			dept.setPhone(att.getValue("name"));
			dept.setAddress(att.getValue("count"));
			dept.setZipcode(att.getValue("total"));
			// A missing or non-numeric count stays 0, logs the exception and drops the department:
			// count="3" is kept, count="abc" is not.
			int count = 0;
			try {
				count = Integer.parseInt(dept.getAddress());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(count>0)
				// count为0的分组不保存
				this.depts.add(dept);
		}
	}
	
}
