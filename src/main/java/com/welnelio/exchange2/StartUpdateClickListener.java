/*
 * Starts UpdateContactsTask with the rows kept by the activity's filterChecked, or shows a toast
 * when none are kept.
 */
package com.welnelio.exchange2;

import android.view.View;

import java.util.List;

/**
 * 更新联系人
 *
 */
class StartUpdateClickListener implements View.OnClickListener {
	final UpdateContactsActivity activity;
    
    StartUpdateClickListener(UpdateContactsActivity tmpActivity) {
        activity = tmpActivity;
    }
	
	@Override
	public void onClick(View v) {
		List list = activity.filterChecked(activity.adapter.getItems());
		// selectedIndex must be set before execute, since the task's onPreExecute sizes the
		// progress bar from it.
		activity.selectedIndex = list.size();
		if(activity.selectedIndex > 0) {
			new UpdateContactsTask(activity).execute(new List[] { list });
		}else {
			activity.showToast("请选择需要更新的部门");
		}
		
	}
}
