/*
 * A department entry, with type 2, stored in BaseRecord. The exchange id goes into number, the
 * parent department id into subFixNumber and the sort order into orderBy. The copy constructor
 * takes every shown field from another record and then keeps type 2.
 */
package com.welnelio.assistant.model;

public class DeptRecord extends BaseRecord {
	public DeptRecord() {
		super();
		this.type = 2;
	}

	public DeptRecord(BaseRecord record) {
		super();
		this.type = 2;
		number = record.number;
		id = record.id;
		name = record.name;
		subFixNumber = record.subFixNumber;
		addNo = record.addNo;
		remark = record.remark;
		dialog = record.dialog;
		flashTime = record.flashTime;
		personCount = record.personCount;
		this.levelCount = record.levelCount;
		this.exchangeId = record.exchangeId;
		this.orderBy = record.orderBy;
	}

	/**
	 * This writes number rather than the exchangeId field; getExchangeId reads the same slot back.
	 */
	public DeptRecord setExchangeId(String exchangeId) {
		this.number = exchangeId;
		return this;
	}

	public String getExchangeId() {
		return number;
	}

	public DeptRecord setId(String id) {
		this.id = id;
		return this;
	}

	public String getId() {
		return this.id;
	}

	public DeptRecord setName(String name) {
		this.name = name;
		return this;
	}

	public String getName() {
		return this.name;
	}

	public DeptRecord setParentId(String parentId) {
		this.subFixNumber = parentId;
		return this;
	}

	public DeptRecord setOrderBy(int orderBy) {
		this.orderBy = orderBy;
		return this;
	}
}
