package com.welnelio.exchange2.model;

/**
 * Kind of an extra department field: label is the middle part of a dExt item, code the sort order.
 */
public enum FieldType {
	EXCHANGE("exchange", 1),
	EXECUTIVE("executive", 2),
	FAX("fax", 3),
	ADDRESS("address", 4),
	ZIPCODE("zipcode", 5),
	WEBSITE("website", 6),
	OTHER("other", 7);

	public final String label;
	public final int code;

	FieldType(String label, int code) {
		this.label = label;
		this.code = code;
	}
}
