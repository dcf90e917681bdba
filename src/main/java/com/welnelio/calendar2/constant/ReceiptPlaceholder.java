/*
 * Placeholder values. Both constants share the code "none" and differ only in label.
 */
package com.welnelio.calendar2.constant;

public enum ReceiptPlaceholder {
	NONE_ORG("none", ""),
	NONE_RECEIPT_ID("none","无收文Id");
	
	public String code;
	public String label;
	
	private ReceiptPlaceholder(String code, String label) {
		this.code = code;
		this.label = label;
	}
}
