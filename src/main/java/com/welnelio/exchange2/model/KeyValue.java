package com.welnelio.exchange2.model;

/**
 * A key/value pair, e.g. a server reply's message: key = result, value = info or msg.
 * Both start as empty strings rather than null.
 */
public class KeyValue {
	private String key = "";
	private String value = "";

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
