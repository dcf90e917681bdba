/*
 * Closes the plugin activity when its finish button is clicked.
 */
package com.welnelio.other;

import android.view.View;

/**
 * 插件界面的完成按钮监听事件
 * 
 */
class PlugFinishClickListener implements View.OnClickListener {
	final PlugActivity activity;

	PlugFinishClickListener(final PlugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
