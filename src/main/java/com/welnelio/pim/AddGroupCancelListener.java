/*
 * Closes the add-group screen when its cancel button is clicked, by finishing the AddGroupActivity
 * passed in at construction.
 */
package com.welnelio.pim;

import android.view.View;

/**
 * 取消按钮单击监听类
 */
class AddGroupCancelListener implements View.OnClickListener {
	final AddGroupActivity activity;

	AddGroupCancelListener(AddGroupActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();   
	}

}
