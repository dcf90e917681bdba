/*
 * SAX handler that sorts the name attribute of each content element into added, updated or deleted
 * lists according to the most recent add, update or delete element before it, and keeps a message
 * element's result and info as a KeyValue. Callers parse a document with it, then read the lists
 * and the message through the getters.
 */
package com.welnelio.exchange2.sync;

import com.welnelio.exchange2.model.KeyValue;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

// 解析变更数据（获取新增、更新及删除的名称）
public class ChangeListHandler extends DefaultHandler {
	
	private KeyValue message;
	/**
	 * Set to 0, 1 or 2 by add, update or delete and kept until the next such element; it starts at
	 * 0, so content elements before any section count as added.
	 */
	private int changeType;
	private List addedNames;
	private List updatedNames;
	private List deletedNames;
	
	public List getAdded() {
		return this.addedNames;
	}
	
	public List getUpdated() {
		return this.updatedNames;
	}
	
	public List getDeleted() {
		return this.deletedNames;
	}
	
	public KeyValue getMessage() {
		return this.message;
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
		e.printStackTrace();
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The lists are rebuilt for each document, so the getters return null before parsing
		// starts and a reused handler drops earlier results.
		this.addedNames = new ArrayList();
		this.updatedNames = new ArrayList();
		this.deletedNames = new ArrayList();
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
		} else if(localName.equalsIgnoreCase("add")) {
			// 添加元素
			this.changeType = 0;
		} else if(localName.equalsIgnoreCase("update")) {
			// 更新
			this.changeType = 1;
		} else if(localName.equalsIgnoreCase("delete")) {
			// 删除
			this.changeType = 2;
		} else if(localName.equalsIgnoreCase("content")) {
			String id = att.getValue("name");
			// For a content element with name="x" under delete, x goes into deletedNames;
			// duplicates are kept in order.
			switch (this.changeType){
			case 0:
				this.addedNames.add(id);
				break;
			case 1:
				this.updatedNames.add(id);
				break;
			case 2:
				this.deletedNames.add(id);
				break;
			}
		}
	}
}
