/*
 * Opens the correction dialog for the clicked call-log entry, and on first use also shows a help
 * tip above it.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.view.View;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.pim.model.ContactDetail;

class ContactActionClickListener implements View.OnClickListener {
	final Dial2Activity activity;

	ContactActionClickListener (Dial2Activity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		// The row position must be stored in the view's tag as an Integer, because it is used as
		// an index into callLogAdapter.
		int position = (Integer) v.getTag();
		ContactDetail contact = activity.callLogAdapter.getLogItem(position);
		
		// A value of 1 marks first use: 0 is stored under FlicherCalls and the field is reset
		// before the dialog opens, so the tip appears only once.
		if (activity.flickerCalls == 1) {
			// 获取SystemDao类
			SystemDao dao = new SystemDao(activity.app.getDatabase());
			// 设置不再显示菜单提示
			dao.setValue(SystemKey.FlicherCalls, "0");
			
			 activity.flickerCalls = 0;
			AlertDialog alert = activity.showRecoveryDialog(contact);
			
			// The tip appears only when showRecoveryDialog returned a dialog, which
			// RefreshDialogClickListener receives for the OK button.
			if (alert != null) {
				// 弹出提示窗口
				new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_help_tips)
				.setMessage("您可以通过此功能对您的同事的错误信息进行修正，我们将尽快核实后为您更正信息。")
				.setNegativeButton(R.string.dialog_ok, new RefreshDialogClickListener(this, alert))
				.show();
			}
		} else {
			activity.showRecoveryDialog(contact);
		}
	}
}
