/*
 * Cancel button for dialogs kept open by clearing their mShowing flag. It sets the flag back to
 * true through reflection, so that the following cancel actually closes the dialog.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

import java.lang.reflect.Field;

//------------------------------自定义的弹出Dialog
class ShowingCancelListener implements DialogInterface.OnClickListener {
	final CallLogDetailActivity activity;

	ShowingCancelListener(CallLogDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，使cancel能关闭对话框
			field.set(dialog, true);
			dialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
