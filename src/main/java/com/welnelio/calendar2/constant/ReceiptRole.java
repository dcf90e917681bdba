/*
 * Roles a party can hold on a receipt, coded 0 to 3, each with a label.
 */
package com.welnelio.calendar2.constant;

public enum ReceiptRole {
	CREATOR(0, "发起者"),
	ATTENDEE(1, "参会者"),
	RECEIVER(2, "收文员"),
	TRANSFORMER(3, "转发者");
	
	public int code;
	public String label;
	
	private ReceiptRole(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
