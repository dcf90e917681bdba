/*
 * SAX handler that turns plugin-list XML into PluginInfo objects. startDocument creates a fresh
 * list and text buffer. Each start tag clears the buffer, and a "plug" start tag creates a new
 * current PluginInfo. Character data accumulates in the buffer, each end tag copies the text into
 * the matching field, and a "plug" end tag appends the plugin to the list. Tags are matched on
 * localName, ignoring case. SAX leaves localName empty unless namespace processing is on, so the
 * parser must be namespace-aware.
 */
package com.welnelio.util;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class PluginXmlHandler extends DefaultHandler {
	
	/**
	 * Replaced at startDocument, so a list set before parsing is discarded.
	 */
	private List plugins;
	private PluginInfo currentPlugin;
	private StringBuilder textBuffer;
	
	/**
	 * @return the parsed plugins
	 */
	public List getPlugins() {
		return plugins;
	}
	/**
	 * @param plugins the plugins to set
	 */
	public void setPlugins(List plugins) {
		this.plugins = plugins;
	}
	
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// A single text node can arrive in several calls, so the pieces are appended rather than
		// assigned.
		this.textBuffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		
		super.endElement(uri, localName, qName);
		// The buffer is not trimmed, so whitespace inside a tag stays in the stored text.
		if (localName.equalsIgnoreCase("plug")) {
			plugins.add(this.currentPlugin);
		} else if (localName.equalsIgnoreCase("category")){
			this.currentPlugin.setCategory(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("appname")){
			this.currentPlugin.setAppName(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("version")){
			this.currentPlugin.setVersion(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("version-code")){
			// Text that does not parse, such as " 3 " with spaces, leaves versionCode at its
			// previous value, 0 by default.
			try {
				this.currentPlugin.setVersionCode(Integer.parseInt(textBuffer.toString()));
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase("desc")){
			this.currentPlugin.setDescription(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("file-name")){
			this.currentPlugin.setFileName(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("header-image")){
			this.currentPlugin.setHeaderImage(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("dl-url")){
			this.currentPlugin.setDownloadUrl(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("log-time")){
			this.currentPlugin.setLogTime(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("mark")){
			this.currentPlugin.setMark(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("star")){
			// Same rule as version-code: text that does not parse leaves star unchanged.
			try {
				this.currentPlugin.setStar(Integer.parseInt(textBuffer.toString()));
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void error(SAXParseException e) throws SAXException {
		super.error(e);
		// DefaultHandler.error does nothing, so recoverable errors are only printed and parsing
		// goes on.
		e.printStackTrace();
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		plugins = new ArrayList();
		textBuffer = new StringBuilder();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Clearing on every start tag means a leaf element's end tag sees only its own text; for
		// example, version holding 1.2 yields "1.2".
		this.textBuffer.delete(0, this.textBuffer.length());
		if (localName.equalsIgnoreCase("plug")) {
			currentPlugin = new PluginInfo();
			// Ids count from 1 in document order: the first plug gets 1, the second gets 2.
			currentPlugin.setId(plugins.size() + 1);
			// getValue returns null when the packagename attribute is absent, which replaces the
			// empty default name.
			currentPlugin.setName(
					attributes.getValue("packagename"));
		}
	}
}
