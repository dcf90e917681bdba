/*
 * On click, shows a dialog with the activity's department path, with each line break turned into "
 * --> " so the path reads as one chain. For example, "A\nB" becomes "A --> B". The OK button does
 * nothing beyond closing.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.R;

/**
 * 实现事件:部门全路径提示点击
 */
class CallLogTipsClickListener implements View.OnClickListener {
	final CallLogDetailActivity activity;

	CallLogTipsClickListener(CallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		new AlertDialog.Builder(this.activity)
				.setTitle(R.string.recovery_commit_dept_view_tips).setMessage(
						activity.deptPath.replace("\n", " --> "))
				.setPositiveButton(R.string.dialog_ok,
						new TipsDialogOkListener(this)).show(); // 确定后关闭Dialog
	}
}
