/*
 * Mutable holder for one phone number with its kind, label, and normalized and formatted forms.
 * Strings default to empty, except raw, which stays null until setRaw is called.
 */
package com.welnelio.pim.model;

public class PhoneEntry {
	private int id = 0;
	private int kind = 0;
	private String label = "";
	/**
	 * number, normalized and formatted are separate fields; setting one leaves the others
	 * unchanged.
	 */
	private String number = "";
	private String normalized = "";
	private String formatted = "";
	private int primary = 0;
	private String raw;

	public int getKind() {
		return this.kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getNumber() {
		return this.number;
	}

	public void setFormatted(String formatted) {
		this.formatted = formatted;
	}

	public String getNormalized() {
		return this.normalized;
	}

	public void setNormalized(String normalized) {
		this.normalized = normalized;
	}

	public String getFormatted() {
		return this.formatted;
	}
	
	public void setRaw(String raw){
		this.raw = raw;
	}
	
	public String getRaw(){
		return this.raw;
	}
	
}
