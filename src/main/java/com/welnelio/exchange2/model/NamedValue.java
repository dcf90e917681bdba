package com.welnelio.exchange2.model;

/**
 * Label/value pair; both fields start as empty strings rather than null. The label is the key.
 */
public class NamedValue extends KeyValue {
	private String value="";
	
	public String getLabel() {
		return getKey();
	}
	public void setLabel(String label) {
		setKey(label);
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
