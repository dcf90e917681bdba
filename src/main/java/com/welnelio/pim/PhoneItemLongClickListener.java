/*
 * On a long press, opens the action dialog for the row only when its number passes
 * CommonUtils.isValidMobile, and then returns true to mark the long press handled.
 */
package com.welnelio.pim;

import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.AdapterView;

import com.welnelio.util.CommonUtils;

/**
 * List长按弹出对话框
 * 
 */
class PhoneItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ContactsDetailsActivity activity;
	PhoneItemLongClickListener(ContactsDetailsActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (CommonUtils.isValidMobile(activity.adapter.getItems().get(position).get(RawContacts.Data.DATA1).toString())) {
			activity.createActionDialog(position).show();
			return true;
		}
		return false; // 不消费长按事件
	}
}
