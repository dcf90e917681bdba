/*
 * SAX handler that reads a department-modification reply. It records an error element's result and
 * info, the exchange element's ismodify flag, and each dept element's id and modifycount.
 * UpgradeHotDeptTask reads all three after parsing and refetches departments only when there is no
 * error and the flag is true.
 */
package com.welnelio.exchange2.sync;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.KeyValue;

public class DeptModifyParser extends DefaultHandler {
	private Map<String, String> deptModifyCounts;
	private boolean exchangeModified = false;
	private KeyValue error;

	public Map<String, String> getDeptModifyCounts(){
		return deptModifyCounts;
	}
	public boolean isExchangeModified(){
		return exchangeModified;
	}
	
	public KeyValue getError() {
		return error;
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		super.error(exception);
		exception.printStackTrace();		
	}	

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// The map is created fresh at each document start, so it stays null until a parse has
		// begun and never keeps entries from an earlier document.
		deptModifyCounts = new HashMap<String, String>();
	}	
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("error")) {
			error = new KeyValue();
			error.setKey(attributes.getValue("result"));
			error.setValue(attributes.getValue("info"));
		} else if (localName.equalsIgnoreCase("exchange")) {
			// Boolean.valueOf yields true only for "true" in any case. A missing attribute or any
			// other text gives false.
			exchangeModified = Boolean.valueOf(attributes.getValue("ismodify"));
		} else if (localName.equalsIgnoreCase("dept")) {
			// Counts stay as strings; the caller turns them into ints with Integer.valueOf. A
			// repeated id overwrites the earlier count.
			deptModifyCounts.put(attributes.getValue("id"), attributes.getValue("modifycount"));
		}
	}	
}
