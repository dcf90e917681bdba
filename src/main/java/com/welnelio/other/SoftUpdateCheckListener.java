/*
 * Starts a version check on the update screen when the check button is clicked.
 */
package com.welnelio.other;

import android.view.View;

/**
 * 检查更新按钮的监听器
 */
class SoftUpdateCheckListener implements View.OnClickListener
{
	final SoftUpdateActivity activity;

	SoftUpdateCheckListener(SoftUpdateActivity softUpdateActivity)
	{
		this.activity = softUpdateActivity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.checkVersion();
	}
}
