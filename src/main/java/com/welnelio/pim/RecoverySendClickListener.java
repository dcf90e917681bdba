/*
 * Handles the submit button of the correction dialog. If no correction checkbox is ticked, it
 * shows a tip and keeps the dialog open. Otherwise it hides the tip and starts a
 * RecoverySendThread that collects the edits and then sends or caches them. In both cases it
 * writes the dialog's mShowing field by reflection before calling dismiss, so close_flag decides
 * whether the dialog really closes.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welnelio.exchange2.R;

import java.lang.reflect.Field;

/**
 * 实现事件:纠错提交
 */
class RecoverySendClickListener implements DialogInterface.OnClickListener {
	private final CheckBox nameCheckBox;
	private final CheckBox sexCheckBox;
	private final CheckBox positionCheckBox;
	private final CheckBox deptCheckBox;
	private final CheckBox phoneCheckBox;
	private final CheckBox otherCheckBox;
	/**
	 * The old values of sex, name and position, sent alongside the new ones so the server sees
	 * both.
	 */
	private final String sexValue;
	private final RadioButton sexRadio;
	private final EditText nameEdit;
	private final String nameValue;
	private final EditText positionEdit;
	private final String positionValue;
	private final EditText deptEdit;
	private final String cId;
	private final String recordNumber;
	private final String phoneNumber;
	private final EditText phoneTypeEdit;
	private final EditText otherEdit;
	final CallLogDetailActivity activity;
	private final TextView tipsView;

	RecoverySendClickListener(final CallLogDetailActivity activity, CheckBox nameCheckBox,
			CheckBox sexCheckBox, CheckBox positionCheckBox,
			CheckBox deptCheckBox, CheckBox phoneCheckBox,
			CheckBox otherCheckBox, TextView tipsView, String sexValue,
			RadioButton sexRadio, EditText nameEdit, String nameValue,
			EditText positionEdit, String positionValue, EditText deptEdit,
			String cId, String recordNumber, String phoneNumber,
			EditText phoneTypeEdit, EditText otherEdit) {
		this.activity = activity;
		this.nameCheckBox = nameCheckBox;
		this.sexCheckBox = sexCheckBox;
		this.positionCheckBox = positionCheckBox;
		this.deptCheckBox = deptCheckBox;
		this.phoneCheckBox = phoneCheckBox;
		this.otherCheckBox = otherCheckBox;
		this.tipsView = tipsView;
		this.sexValue = sexValue;
		this.sexRadio = sexRadio;
		this.nameEdit = nameEdit;
		this.nameValue = nameValue;
		this.positionEdit = positionEdit;
		this.positionValue = positionValue;
		this.deptEdit = deptEdit;
		this.cId = cId;
		this.recordNumber = recordNumber;
		this.phoneNumber = phoneNumber;
		this.phoneTypeEdit = phoneTypeEdit;
		this.otherEdit = otherEdit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean close_flag = false;// 是否关闭该Dialog
		// Any one of the six boxes is enough to submit. For example, ticking only "other" passes
		// this check.
		if (!nameCheckBox.isChecked() && !sexCheckBox.isChecked()
				&& !positionCheckBox.isChecked()
				&& !this.deptCheckBox.isChecked()
				&& !phoneCheckBox.isChecked() && !otherCheckBox.isChecked()) {
			close_flag = false;
			tipsView
					.setText(this.activity
							.getString(R.string.recovery_commit_noselected_tips));
			tipsView.setVisibility(View.VISIBLE);
		} else {
			close_flag = true;
			tipsView.setVisibility(View.INVISIBLE);

			// 提交纠错信息到服务器 ,放在线程里执行
			new RecoverySendThread(this, "Thread_sendRecovery",
					sexCheckBox, sexValue, sexRadio,
					 nameCheckBox, nameEdit, nameValue, positionCheckBox,
					 positionEdit, positionValue, deptCheckBox, deptEdit,
					 cId, recordNumber, phoneCheckBox, phoneNumber,
					 phoneTypeEdit, otherCheckBox, otherEdit).start();
		}
		try {
			// The field is looked up on the dialog's direct superclass. If it is not found there,
			// the exception is printed and dismiss is not called from here.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// A false value stays on the dialog after a rejected click. ShowingCancelListener sets
			// it back to true so that cancel can still close the dialog.
			field.set(dialog, close_flag);
			// 如果close_flag=true，点击"确定"按钮后，对话框消失；如果close_flag=false则不会关闭对话框
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
