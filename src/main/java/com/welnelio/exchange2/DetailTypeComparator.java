package com.welnelio.exchange2;

import com.welnelio.exchange2.model.ContactField;

import java.util.Comparator;

/**
 * 部门信息排序
 * 
 */
class DetailTypeComparator implements Comparator {

	final DeptDetailsActivity activity;
	
	DetailTypeComparator(final DeptDetailsActivity activity){
		this.activity=activity;
	}
	/**
	 * Sorts ascending by type code, so codes 2 and 5 give -3 and the first comes before the
	 * second.
	 */
	public int compareByOrder(ContactField arg0, ContactField arg1) {
		return arg0.type.code - arg1.type.code;
	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareByOrder((ContactField) arg0, (ContactField) arg1);
	}
}
