/*
 * Closes a dialog by forcing its private mShowing flag to true before cancelling.
 */
package com.welnelio.pim;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ForceCloseDialogListener implements DialogInterface.OnClickListener{

	final Dial2Activity activity;

	ForceCloseDialogListener(Dial2Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Field field;
		try {
			// mShowing is looked up on the direct superclass of the dialog's class; if the lookup
			// fails, the stack trace is printed and cancel is never called.
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			
			// 设置可以关闭
			field.set(dialog, true);
			
			// 关闭对话框
			dialog.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
