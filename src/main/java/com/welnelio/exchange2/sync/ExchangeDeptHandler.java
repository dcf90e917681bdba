/*
 * SAX handler that lists departments per exchange: an exchange element sets the current exchange,
 * and each later dept element becomes a CardInfo tagged with its id. A message element's result
 * and info are kept separately.
 */
package com.welnelio.exchange2.sync;

import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.ContactDetail;
import com.welnelio.exchange2.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ExchangeDeptHandler extends DefaultHandler {

	private KeyValue message;
	private ContactDetail currentExchange;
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
		} else if(localName.equals("exchange")) {
			// 交换机
			currentExchange = new ContactDetail();
			// The exchange element is matched case-sensitively, unlike message and dept, so
			// Exchange with a capital letter is ignored.
			currentExchange.setName(att.getValue("id"));
		} else if(localName.equalsIgnoreCase("dept")) {
			// 部门
			CardInfo dept = new CardInfo();
			// Needs an earlier exchange element, as currentExchange is null until one is seen;
			// company holds the exchange id, name the dept id and memo the ext attribute.
			dept.setCompany(currentExchange.getName());
			dept.setName(att.getValue("id"));
			dept.setMemo(att.getValue("ext"));
			depts.add(dept);
		}
	}
	
}
