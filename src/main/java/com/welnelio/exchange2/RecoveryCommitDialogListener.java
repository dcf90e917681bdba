/*
 * Handles the commit button of the recovery dialog. If at least one of the six field check boxes
 * is ticked, it hides the tip and starts a RecoverySendThread with the widgets and values it was
 * given; otherwise it shows a "nothing selected" tip. It then writes the dialog's private mShowing
 * flag through reflection before calling dismiss, which decides whether the dialog closes. The
 * constructor only stores its arguments, and RecoverySendThread later reaches the activity through
 * this object's activity field.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.lang.reflect.Field;

class RecoveryCommitDialogListener implements
		DialogInterface.OnClickListener {
	final RecoveryActivity activity;
	private final CheckBox nameCheckBox;
	private final CheckBox sexCheckBox;
	private final CheckBox positionCheckBox;
	private final CheckBox deptCheckBox;
	private final CheckBox phoneCheckBox;
	private final CheckBox otherCheckBox;
	private final TextView tipView;
	private final String sexValue;
	private final RadioButton maleRadio;
	private final EditText nameEdit;
	private final String nameValue;
	private final EditText positionEdit;
	private final String positionValue;
	private final EditText deptEdit;
	private final String contactId;
	private final String recoveryId;
	private final String phoneNumber;
	private final EditText remarkEdit;
	private final EditText otherEdit;

	RecoveryCommitDialogListener(RecoveryActivity activity,
			CheckBox nameCheckBox, CheckBox sexCheckBox,
			CheckBox positionCheckBox, CheckBox deptCheckBox,
			CheckBox phoneCheckBox, CheckBox otherCheckBox, TextView tipView,
			String sexValue, RadioButton maleRadio, EditText nameEdit,
			String nameValue, EditText positionEdit, String positionValue,
			EditText deptEdit, String contactId, String recoveryId,
			String phoneNumber, EditText remarkEdit, EditText otherEdit) {
		this.activity = activity;
		this.nameCheckBox = nameCheckBox;
		this.sexCheckBox = sexCheckBox;
		this.positionCheckBox = positionCheckBox;
		this.deptCheckBox = deptCheckBox;
		this.phoneCheckBox = phoneCheckBox;
		this.otherCheckBox = otherCheckBox;
		this.tipView = tipView;
		this.sexValue = sexValue;
		this.maleRadio = maleRadio;
		this.nameEdit = nameEdit;
		this.nameValue = nameValue;
		this.positionEdit = positionEdit;
		this.positionValue = positionValue;
		this.deptEdit = deptEdit;
		this.contactId = contactId;
		this.recoveryId = recoveryId;
		this.phoneNumber = phoneNumber;
		this.remarkEdit = remarkEdit;
		this.otherEdit = otherEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// success is also the value written into mShowing below, so it must be true only in the
		// branch that starts a send.
		boolean success = false;
		if (nameCheckBox.isChecked() || sexCheckBox.isChecked()
				|| positionCheckBox.isChecked() || deptCheckBox.isChecked()
				|| phoneCheckBox.isChecked() || otherCheckBox.isChecked()) {
			success = true;
			tipView.setVisibility(View.INVISIBLE);
			// The thread is handed the check boxes and edit texts themselves, not their current
			// values, and reads them when it runs.
			Thread t_sendRecovery = new RecoverySendThread(
					RecoveryCommitDialogListener.this, "Thread_sendRecovery",
					sexCheckBox, sexValue, maleRadio, nameCheckBox, nameEdit,
					nameValue, positionCheckBox, positionEdit, positionValue,
					deptCheckBox, deptEdit, contactId, recoveryId,
					phoneCheckBox, phoneNumber, remarkEdit, otherCheckBox,
					otherEdit);
			t_sendRecovery.start();
		} else {
			tipView.setText(activity
					.getString(R.string.recovery_commit_noselected_tips));
			tipView.setVisibility(View.VISIBLE);
		}
		// After a send starts, mShowing is true and dismiss closes the dialog, while with no box
		// ticked the dialog stays up with the tip visible. Any exception from the field lookup or
		// write is printed and swallowed.
		try {
			// With mShowing set to false, dismiss() leaves the dialog open
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, success);
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
