/*
 * Orders department detail fields by the code of their type, ascending. For example, codes 1 and 3
 * give 1 - 3 = -2, so code 1 sorts first.
 */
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
	public int compareByOrder(ContactField first, ContactField second) {
		return first.type.code - second.type.code;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareByOrder((ContactField) first, (ContactField) second);
	}
}
