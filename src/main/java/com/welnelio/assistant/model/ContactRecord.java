/*
 * A contact entry for the directory, with type 3, whose fields are stored in the generic slots of
 * BaseRecord. The top department id goes into name, the department id into subFixNumber, the
 * display name into addNo, the pinyin into remark, the sex into dialog, the position into
 * flashTime and the user account into personCount. Each setter returns this, so calls can be
 * chained, as DirectoryParser does when it builds one record per contact element.
 */
package com.welnelio.assistant.model;

public class ContactRecord extends BaseRecord {

	public ContactRecord() {
		super();
		this.type = 3;
	}

	public ContactRecord setId(String id) {
		this.id = id;
		return this;
	}

	public ContactRecord setTopDeptId(String topDeptId) {
		this.name = topDeptId;
		return this;
	}

	public ContactRecord setDeptId(String deptId) {
		this.subFixNumber = deptId;
		return this;
	}

	public ContactRecord setName(String name) {
		this.addNo = name;
		return this;
	}

	public String getName() {
		return this.addNo;
	}
	
	public ContactRecord setPinyin(String pinyin) {
		this.remark = pinyin;
		return this;
	}

	public ContactRecord setSex(String sex) {
		this.dialog = sex;
		return this;
	}
	
	public String getSex() {
		return this.dialog;
	}

	public ContactRecord setPosition(String position) {
		this.flashTime = position;
		return this;
	}
	
	public String getPosition() {
		return this.flashTime;
	}

	public ContactRecord setOrderBy(int orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public ContactRecord setUserAccount(String userAccount) {
		this.personCount = userAccount;
		return this;
	}
	
	public String getUserAccount(){
		return this.personCount;
	}


}
