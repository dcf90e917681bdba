/*
 * Closes the plugin manager activity when its finish button is clicked.
 */
package com.welnelio.other;

import android.view.View;

/**
 * 插件界面完成按钮监听事件
 * 
 * 
 */
class PlugManagerFinishClickListener implements
		View.OnClickListener {
	final PlugManagerActivity activity;

	PlugManagerFinishClickListener(final PlugManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
