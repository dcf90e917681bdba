package com.welnelio.exchange2.model;

/**
 * A queued server request (T_RequestCache row): type = rcPK, label = rcType (the method),
 * number = rcBody (the request XML), extension = rcPrivateType, remark = rcPrivateData,
 * priority = rcPriority, owner = rcTime. Unset fields are empty strings, never null.
 */
public class ContactEvent {
	private int type;
	private String label = "";
	private String number = "";
	private String extension = "";
	private String remark = "";
	private int priority;
	private String owner = "";

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
