package com.welnelio.exchange2.model;

/**
 * One extra department field, parsed from a dExt item "name^label^value".
 */
public class ContactField {
	public String name = "";
	public FieldType type = FieldType.OTHER;
	public String value = "";
}
