package com.welnelio.assistant.model;

/**
 * One row of T_AssistantCache: pk = cPk, type = cTypeCode (1 exchange, 2 department, 3 contact),
 * orderBy = cOrder, and the ten text columns cV0..cV9 in the order number, id, name, subFixNumber,
 * addNo, remark, dialog, flashTime, personCount, levelCount. exchangeId is not stored.
 */
public class BaseRecord {
	public int pk;
	public int type;
	public int orderBy;
	public String number;
	public String id;
	public String name;
	public String subFixNumber;
	public String addNo;
	public String remark;
	public String dialog;
	public String flashTime;
	public String personCount;
	public String levelCount;
	public String exchangeId;

	public BaseRecord() {
		super();
	}
}
