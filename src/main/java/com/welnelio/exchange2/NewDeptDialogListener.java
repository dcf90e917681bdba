/*
 * Handles the confirm button of the new-department dialog. An empty name shows a toast and keeps
 * the dialog open. Otherwise the activity formats the name, and it is uploaded with
 * UploadCorrectionTask when the network is available or saved locally when not.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import java.lang.reflect.Field;

class NewDeptDialogListener implements DialogInterface.OnClickListener {

	final DeptListActivity activity;

	private final View view;

	NewDeptDialogListener(final DeptListActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean retvalue = false;
		EditText text = (EditText) view.findViewById(R.id.add_dept_view_name);

		if (TextUtils.isEmpty(text.getText().toString())) {
			activity.showToast(activity.getString(R.string.exchange_list_new_dept_null_alert));
		} else {
			retvalue = true;
			String contactInfo = activity.buildDeptName(
					text.getText().toString());
			if (activity.networkChecker.isNetworkAvailable()) {
				new UploadCorrectionTask(activity)
						.execute(new String[] { "", contactInfo });
			} else {
				activity.saveDeptLocally(contactInfo);
			}
		}

		// 通过反射设置mShowing，输入为空时保持对话框不关闭
		try {
			Field mShowing = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, retvalue);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
