/*
 * Handles the confirm button of the contact correction dialog. When at least one field checkbox is
 * ticked, it hides the tip, starts SendRecoveryThread with all the dialog's widgets and old
 * values, and lets the dialog close. Otherwise it shows a tip and keeps the dialog open. Closing
 * is controlled by setting the dialog's private mShowing flag through reflection before dismiss is
 * called.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnelio.exchange2.R;
import com.welnelio.pim.model.ContactDetail;

import java.lang.reflect.Field;

class RecoveryConfirmListener implements DialogInterface.OnClickListener {
	final Dial2Activity activity;
	/**
	 * The String fields and female hold the contact's values from when the dialog was built; the
	 * views are only read later.
	 */
	private final CheckBox nameCheck;
	private final CheckBox sexCheck;
	private final CheckBox positionCheck;
	private final CheckBox deptCheck;
	private final CheckBox phoneCheck;
	private final CheckBox otherCheck;
	private final TextView tipView;
	private final boolean female;
	private final RadioButton maleRadio;
	private final EditText nameInput;
	private final String nameValue;
	private final EditText positionInput;
	private final String positionValue;
	private final EditText deptInput;
	private final String deptValue;
	private final String phoneValue;
	private final ContactDetail contact;
	private final EditText phoneInput;
	private final EditText otherInput;

	RecoveryConfirmListener(Dial2Activity activity, CheckBox nameCheck, CheckBox sexCheck, CheckBox positionCheck, CheckBox deptCheck, CheckBox phoneCheck, CheckBox otherCheck, TextView tipView, boolean female, RadioButton maleRadio, EditText nameInput, String nameValue, EditText positionInput, String positionValue, EditText deptInput, String deptValue, String phoneValue, ContactDetail contact, EditText phoneInput, EditText otherInput){
		this.activity = activity;
		this.nameCheck = nameCheck;
		this.sexCheck = sexCheck;
		this.positionCheck = positionCheck;
		this.deptCheck = deptCheck;
		this.phoneCheck = phoneCheck;
		this.otherCheck = otherCheck;
		this.tipView = tipView;
		this.female = female;
		this.maleRadio = maleRadio;
		this.nameInput = nameInput;
		this.nameValue = nameValue;
		this.positionInput = positionInput;
		this.positionValue = positionValue;
		this.deptInput = deptInput;
		this.deptValue = deptValue;
		this.phoneValue = phoneValue;
		this.contact = contact;
		this.phoneInput = phoneInput;
		this.otherInput = otherInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Stays false unless a field is ticked, and is written into mShowing below.
		boolean close = false;
		// 判断信息项是否被勾选
		if (nameCheck.isChecked() || sexCheck.isChecked() || positionCheck.isChecked() || deptCheck.isChecked() || 
				phoneCheck.isChecked() || otherCheck.isChecked()) {
			// 设置可以关闭对话框
			close = true;
			tipView.setVisibility(View.INVISIBLE);
			// 创建提交申请线程
			SendRecoveryThread sendRecovery = new SendRecoveryThread(this, "Thread_SendRecovery", sexCheck, female, maleRadio, nameCheck, nameInput, nameValue, positionCheck, positionInput, positionValue, deptCheck, deptInput, deptValue, phoneCheck, phoneValue, contact, phoneInput, otherCheck, otherInput);
			// The thread reads the checkboxes and inputs itself, so it sends their state at the
			// moment it runs.
			sendRecovery.start();	
		} else {
			tipView.setText(activity.getString(R.string.recovery_commit_noselected_tips));
			tipView.setVisibility(View.VISIBLE);
		}
		
		Field field;
		// mShowing is looked up on the direct superclass of the dialog's class; set to false it
		// keeps dismiss from closing the dialog, and set to true it lets the dialog close; a
		// failed lookup only prints the trace.
		try {
			// 设置是否要关闭对话框
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, close);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
