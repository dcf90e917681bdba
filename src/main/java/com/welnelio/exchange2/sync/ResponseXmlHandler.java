/*
 * SAX handler that captures two elements from a server reply. A "message" element's result and
 * info go into a KeyValue, and a "response" element's result and msg go into a NamedValue. Each
 * getter returns null until its element is seen, and a later element of the same name replaces the
 * earlier one. Fields are never reset, so reusing an instance keeps values from a previous parse.
 */
package com.welnelio.exchange2.sync;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.model.NamedValue;

public class ResponseXmlHandler extends DefaultHandler {

	// ===========================================================
	// Fields
	// ===========================================================

	private KeyValue message;
	private NamedValue response;

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	public NamedValue getResponse() {
		return response;
	}

	public KeyValue getMessage() {
		return message;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	@Override
	public void error(SAXParseException e) throws SAXException {
		// Only delegates; DefaultHandler.error does nothing, so recoverable parse errors do not
		// stop parsing.
		super.error(e);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if (localName.equalsIgnoreCase("message")) {
			this.message = new KeyValue();
			this.message.setKey(attributes.getValue("result"));
			this.message.setValue(attributes.getValue("info"));
		} else if (localName.equalsIgnoreCase("response")) {
			this.response = new NamedValue();
			this.response.setLabel(attributes.getValue("result"));
			this.response.setValue(attributes.getValue("msg"));
		}
	}
}
