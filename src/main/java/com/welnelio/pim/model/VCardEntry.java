/*
 * Key and value pair that keeps a reference to the VCardContact it was created for.
 */
package com.welnelio.pim.model;

public class VCardEntry {
	private String key;
	private String value;
	final VCardContact owner;

	public VCardEntry(VCardContact owner) {
		this.owner = owner;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(String v) {
		this.value = v;
	}

	@Override
	public boolean equals(Object obj) {
		boolean same = false;
		// Two entries are equal when their values are equal, whatever their keys or owners.
		if (obj instanceof VCardEntry) {
			same = ((VCardEntry) obj).getValue().equals(this.value);
			return same;
		} else {
			// Falls back to Object identity, which is false for any non-entry.
			return super.equals(obj);
		}
	}
}
