/*
 * An exchange entry, with type 1, that keeps its id and name in BaseRecord and puts the exchange
 * number into subFixNumber.
 */
package com.welnelio.assistant.model;

public class ExchangeRecord extends BaseRecord {

	public ExchangeRecord() {
		super();
		this.type = 1;
	}

	public ExchangeRecord setId(String id) {
		this.id = id;
		return this;
	}
	
	public String getId(){
		return this.id;
	}

	public ExchangeRecord setName(String name) {
		this.name = name;
		return this;
	}

	public String getName() {
		return this.name;

	}

	public ExchangeRecord setExchangeNum(String exchangeNum) {
		this.subFixNumber = exchangeNum;
		return this;
	}
	
	
}
