/*
 * A SAX handler that turns a directory XML document into lists of exchange, department and contact
 * records, together with a result message. startDocument creates fresh lists. startElement adds
 * one record for each matching element, and each dept takes the id of the exchange element read
 * most recently before it. endDocument stores the current time as the cache's reset time. The
 * getters return the lists only after parsing has begun, and return null before that.
 */
package com.welnelio.assistant.parser;

import com.welnelio.assistant.cache.AssistantCacheDao;
import com.welnelio.assistant.model.ContactRecord;
import com.welnelio.assistant.model.DeptRecord;
import com.welnelio.assistant.model.ExchangeRecord;
import com.welnelio.base.ExchangeApp;
import com.welnelio.exchange2.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class DirectoryParser extends DefaultHandler {

	private KeyValue message;
	private List exchanges;
	private List depts;
	private List contacts;
	private AssistantCacheDao cache;
	/**
	 * Changes with each exchange element, so the order of the document decides which exchange a
	 * department belongs to; a dept that comes before any exchange gets "".
	 */
	private String currentExchangeId = "";

	public DirectoryParser() {
		super();
	}

	public KeyValue getMessage() {
		return message;
	}

	public List getExchanges() {
		return exchanges;
	}

	public List getDepts() {
		return depts;
	}

	public List getContacts() {
		return contacts;
	}

	@Override
	public void endDocument() throws SAXException {
		// The reset time is written only when the whole document has been read, not when parsing
		// fails part way.
		super.endDocument();
		cache = new AssistantCacheDao(ExchangeApp.getInstance().getDatabase());
		cache.setResetTime(System.currentTimeMillis());
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// New lists for each document, so running the parser again does not mix results from an
		// earlier parse.
		depts = new ArrayList();
		contacts = new ArrayList();
		exchanges = new ArrayList();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		// Element names are matched without regard to case, and elements that match none of these
		// branches are ignored.
		if (localName.equalsIgnoreCase("message")) {
			message = new KeyValue();
			message.setKey(attributes.getValue("result"));
			message.setValue(attributes.getValue("info"));

		} else if (localName.equalsIgnoreCase("exchange")) {
			ExchangeRecord exchange = new ExchangeRecord();
			exchange.setId(attributes.getValue("id"));
			currentExchangeId = attributes.getValue("id");
			exchange.setName(attributes.getValue("name"));
			exchange.setExchangeNum(attributes.getValue("exchangenum"));
			exchanges.add(exchange);
		} else if (localName.equalsIgnoreCase("dept")) {
			DeptRecord dept = new DeptRecord();
			dept.setId(attributes.getValue("id"));
			dept.setExchangeId(currentExchangeId);
			dept.setName(attributes.getValue("name"));
			dept.setParentId(attributes.getValue("parentid"));

			// A missing or non-numeric orderby makes parseInt throw, so 65535 stays and the
			// department sorts after the numbered ones.
			int orderBy = 65535;// 默认部门排在后面
			try{
				orderBy =Integer.parseInt(attributes.getValue("orderby") );
			}catch(Exception e){
				e.printStackTrace();
			}
			dept.setOrderBy(orderBy);
			depts.add(dept);

		} else if (localName.equalsIgnoreCase("contact")) {
			ContactRecord contact = new ContactRecord();
			contact.setId(attributes.getValue("id"));
			contact.setDeptId(attributes.getValue("deptid"));
			// All whitespace is removed from the name, so "Li  Ming" is stored as "LiMing".
			contact.setName(attributes.getValue("name").replaceAll("\\s", ""));
			contact.setPinyin(attributes.getValue("pinyin"));
			contact.setPosition(attributes.getValue("position"));
			// An empty sex attribute is stored as "0".
			contact.setSex(attributes.getValue("sex").equals("") ? "0"
					: attributes.getValue("sex"));
			contact.setTopDeptId(attributes.getValue("topdeptid"));
			int orderBy = 65535;
			try{
				orderBy = Integer.parseInt(attributes.getValue("orderby"));
			}catch(Exception e){
				e.printStackTrace();
			}
			contact.setOrderBy(orderBy);
			contact.setUserAccount(attributes.getValue("useraccount"));
			contacts.add(contact);
		}
	}
}
