/*
 * Handles messages posted to it by msg.what: it refreshes Dial2Activity's call-log or search list,
 * or shows an alert dialog or a toast.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;

class DialHandler extends Handler {
	DialHandler(Dial2Activity context) {
		this.activity = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only the MSG_DIAL_TIP and MSG_DIAL_ALERT cases read the tip text under "MESSAGE_DATA_KEY_TIP".
		Bundle data = msg.getData();

		switch (msg.what) {
		// 刷新通话记录
		case 3:
			// Re-binds the activity's calllogs list. setItems keeps the reference, so this is the
			// step that makes changes from other code show up.
			activity.callLogAdapter.setItems(activity.calllogs);
			activity.callLogAdapter.notifyDataSetChanged();
			break;

		// 刷新联系人列表
		case 4:
			// The results and the keyword are set together so getView highlights the matching
			// text, and the list jumps back to the first result when there is one.
			activity.searchAdapter.setItems(activity.searchResults);
			activity.searchAdapter.setKeyword(activity.keyword);
			activity.searchAdapter.notifyDataSetChanged();
			
			if (activity.searchAdapter.getCount() > 0) {
				activity.searchList.setSelection(0);
			}
			break;
			
		// 弹出对话框提示
		case Dial2Activity.MSG_DIAL_ALERT:
			
			// The positive button only dismisses the dialog.
			new AlertDialog.Builder(activity).setTitle(R.string.app_name)
					.setMessage(
							data.getString("MESSAGE_DATA_KEY_TIP"))
					.setPositiveButton(R.string.dialog_ok,
							new DismissDialogListener2(this)).show();
			break;

		// Toast 提示
		case Dial2Activity.MSG_DIAL_TIP:
			Toast.makeText(activity, data.getString("MESSAGE_DATA_KEY_TIP"), Toast.LENGTH_SHORT).show();
			
		// The MSG_DIAL_TIP case falls through to here, which only breaks.
		default:
			break;
		}

	}

	final Dial2Activity activity;
}
