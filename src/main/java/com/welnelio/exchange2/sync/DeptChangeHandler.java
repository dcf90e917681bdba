/*
 * SAX handler that collects department changes. Deptadd, deptupdate and deptdelete elements pick
 * the current section, and each dept element after one becomes a map keyed by DeptFieldName,
 * appended to the matching list. A message element's result and info are kept as a KeyValue, and
 * an exchange element's id is recorded. Read the lists through the getters after parsing.
 */
package com.welnelio.exchange2.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.KeyValue;

public class DeptChangeHandler extends DefaultHandler {
	/**
	 * 0, 1 or 2 for add, update or delete; it starts at 0, so dept elements before any section are
	 * treated as additions.
	 */
	private int changeType;
	private String exchangeId = "";
	/**
	 * The lists are created with the object rather than in startDocument, so one handler used for
	 * two parses accumulates both documents.
	 */
	private List addedDepts = new ArrayList();
	private List updatedDepts = new ArrayList();
	private List deletedDepts = new ArrayList();
	private KeyValue message = null;

	public List getAdded() {
		return this.addedDepts;
	}

	public List getUpdated() {
		return this.updatedDepts;
	}

	public List getDeleted() {
		return this.deletedDepts;
	}
	
	public KeyValue getMessage() {
		return this.message;
	}

	@Override
	public void error(SAXParseException e) throws SAXException {
		e.printStackTrace();
		super.error(e);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes att) throws SAXException {
		if(localName.equalsIgnoreCase("message")) {
			// 信息
			this.message = new KeyValue();
			this.message.setKey(att.getValue("result"));
			this.message.setValue(att.getValue("info"));
		}
		else if (localName.equalsIgnoreCase("exchange")) {
			this.exchangeId = att.getValue("id");
		} else if (localName.equalsIgnoreCase("deptadd")) {
			this.changeType = 0;
		} else if (localName.equalsIgnoreCase("deptupdate")) {
			this.changeType = 1;
		} else if (localName.equalsIgnoreCase("deptdelete")) {
			this.changeType = 2;
		} else if (localName.equalsIgnoreCase("dept")) {
			// Each map holds raw attribute values, null where an attribute is absent, and only
			// updates also store oldfullname. For example, a dept with deptid="7" fullname="B"
			// oldfullname="A" inside deptupdate adds {deptid=7, fullname=B, oldfullname=A,
			// topdeptid=null} to updatedDepts.
			switch(this.changeType) {
			case 0:
				// 添加
				Map<DeptFieldName, String> addDeptMap = new HashMap<DeptFieldName, String>();
				addDeptMap.put(DeptFieldName.topdeptid, att.getValue("topdeptid"));
				addDeptMap.put(DeptFieldName.deptid, att.getValue("deptid"));
				addDeptMap.put(DeptFieldName.fullname, att.getValue("fullname"));
				this.addedDepts.add(addDeptMap);
				break;
			case 1:
				// 更新
				Map<DeptFieldName, String> updateDeptMap = new HashMap<DeptFieldName, String>();
				updateDeptMap.put(DeptFieldName.topdeptid, att.getValue("topdeptid"));
				updateDeptMap.put(DeptFieldName.deptid, att.getValue("deptid"));
				updateDeptMap.put(DeptFieldName.fullname, att.getValue("fullname"));
				updateDeptMap.put(DeptFieldName.oldfullname, att.getValue("oldfullname"));
				this.updatedDepts.add(updateDeptMap);
				break;
			case 2:
				// 删除
				Map<DeptFieldName, String> deleteDeptMap = new HashMap<DeptFieldName, String>();
				deleteDeptMap.put(DeptFieldName.topdeptid, att.getValue("topdeptid"));
				deleteDeptMap.put(DeptFieldName.deptid, att.getValue("deptid"));
				deleteDeptMap.put(DeptFieldName.fullname, att.getValue("fullname"));
				this.deletedDepts.add(deleteDeptMap);
				break;
			}
		}
		// DefaultHandler's startElement does nothing, so calling it last rather than first has no
		// effect.
		super.startElement(uri, localName, qName, att);
	}
}
