/*
 * Dialog button handler that uses reflection to set the private mShowing field, found on the
 * dialog's superclass, to true before calling dismiss; any exception, such as a missing field, is
 * swallowed.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * 强行关闭对话框
 * 
 */
class ForceDismissListener3 implements DialogInterface.OnClickListener {
	final RecoveryClickListener owner;

	ForceDismissListener3(RecoveryClickListener recoveryClickListener) {
		this.owner = recoveryClickListener;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// 利用反射处理dialog的关闭问题
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);

			dialog.dismiss();

		} catch (Exception e) {
		}
	}
}
