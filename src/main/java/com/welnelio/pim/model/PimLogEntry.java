/*
 * Holds one T_PimLog row for PimLogDao: contact id, server id, operation type, timestamp text and
 * a data payload. id maps to plPK and is set only when findLog reads a stored row. Every string
 * defaults to empty, so an unset data value is written as an empty string.
 */
package com.welnelio.pim.model;

public class PimLogEntry {
	private int id = 0;
	private String contactsId = "";
	private String serverId = "";
	private String operationType = "";
	private String timestamp = "";
	private String data = "";

	public String getContactsId() {
		return this.contactsId;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setContactsId(String contactsId) {
		this.contactsId = contactsId;
	}

	public String getServerId() {
		return this.serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOperationType() {
		return this.operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getData() {
		return this.data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
