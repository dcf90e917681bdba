/*
 * Names two checksum algorithms, MD5 and SHA, each with a display label.
 */
package com.welnelio.calendar2.constant;

public enum ChecksumType {
	MD5("MD5", "MD5校验码"), SHA("SHA", "SHA校验码");
	public String code;
	public String label;
	private ChecksumType(String code, String label) {
		this.code = code;
		this.label = label;
	}
}
