/*
 * Closes the backup restore activity when its finish button is clicked.
 */
package com.welnelio.other;

import android.view.View;

/**
 * 备份恢复的完成按钮监听事件
 * 
 */
class RestoreFinishClickListener implements View.OnClickListener {
	final RestoreActivity activity;

	RestoreFinishClickListener(final RestoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.finish();
	}
}
