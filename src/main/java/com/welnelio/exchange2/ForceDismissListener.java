/*
 * Dialog button handler that sets mShowing, declared on the dialog's superclass, to true by
 * reflection before calling dismiss. This lets dismiss close the dialog even if the flag was
 * cleared. Any reflection failure is ignored silently.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * 强制关闭对话框的Listener
 */
class ForceDismissListener implements DialogInterface.OnClickListener {

	final ContactsListActivity activity;

	ForceDismissListener(final ContactsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 通过反射将mShowing置为true，使dismiss能够关闭对话框
		try {
			Field mShowing = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			mShowing.setAccessible(true);
			mShowing.set(dialog, true);
			dialog.dismiss();
		} catch (Exception e) {
			// Do nothing
		}
	}
}
