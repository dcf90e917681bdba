package com.welnelio.exchange2.model;

/**
 * Label/value pair; both fields start as empty strings rather than null.
 */
public class NamedValue {
	private String label="";
	private String value="";
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
