/*
 * Closes the manual phone-number dialog on Cancel, even after a failed OK press has left it marked
 * as not showing.
 */
package com.welnelio.exchange2.im.activity;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * 手机号输入对话框取消监听器
 * 
 */
class PhoneInputCancelListener implements DialogInterface.OnClickListener {
	
	final ChannelChoiceListener parent;
	
	PhoneInputCancelListener(ChannelChoiceListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 恢复 mShowing，使对话框可以关闭
		try {
			Field field = dialog
					.getClass()
					.getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// mShowing is looked up on the dialog class's superclass and set to true so that
			// dismiss actually closes the dialog.
			field.set(dialog, true);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
