/*
 * Closes the update screen by finishing its activity on click.
 */
package com.welnelio.other;

import android.view.View;

/**
 * 关闭按钮的监听器
 */
class SoftUpdateCloseListener implements View.OnClickListener
{
	final SoftUpdateActivity activity;

	SoftUpdateCloseListener(SoftUpdateActivity softUpdateActivity)
	{
		this.activity = softUpdateActivity;
	}

	@Override
	public void onClick(View v)
	{
		this.activity.finish();
	}
}
