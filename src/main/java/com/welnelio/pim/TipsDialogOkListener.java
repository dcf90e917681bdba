/*
 * OK button of the department path dialog. The body is empty, and the alert dialog's own button
 * handling closes it after the click.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

/**
 * 实现事件:部门全路径提示Dialog的确定动作
 */
class TipsDialogOkListener implements DialogInterface.OnClickListener {
	final CallLogTipsClickListener tipsListener;

	TipsDialogOkListener(CallLogTipsClickListener tipsListener) {
		this.tipsListener = tipsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing, just close
	}
}
