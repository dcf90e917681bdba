/*
 * Tapping a call-log row copies that entry's full number from callLogAdapter into the dial panel
 * and makes the dial pad visible.
 */
package com.welnelio.pim;

import android.view.View;
import android.widget.AdapterView;

import com.welnelio.pim.model.ContactDetail;

/**
 * 联系人列表项点击监听类
 */
class DialItemClickListener implements AdapterView.OnItemClickListener {

	final Dial2Activity activity;

	DialItemClickListener(Dial2Activity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ContactDetail contact = activity.callLogAdapter.getLogItem(position);
		activity.dialPanel.setNumber(contact.getPhoneAllNo());
		activity.dialToolbar.setDialShow(true);
	}
}
