/*
 * Handles numbered messages for CallLogDetailActivity and turns each code into a UI action. An
 * action can refresh the activity's static adapter, reload the call log through loadCallLog with
 * true (1002) or false (1003), show a toast from a string resource or from text in the message
 * Bundle, or open a dialog. UpdateCallLogThread posts 1003 after updating a call log contact, so
 * this handler reloads the log. A message that arrives while the activity is finishing is dropped,
 * so no toast or dialog opens on a closing window.
 */
package com.welnelio.pim;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welnelio.exchange2.R;

/**
 * @ClassName: CallLogHandler
 * @Description: 通话记录异步消息处理
 **/
class CallLogHandler extends Handler {
    final CallLogDetailActivity activity;

    CallLogHandler(CallLogDetailActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
		// 如果Activity正在结束，则不再处理消息
		if (activity.isFinishing()) {
			return;
		}

		Bundle bundle = new Bundle();

		switch (msg.what) {
		// Codes 1000 and 1001 do the same thing: they redraw the static adapter without reloading
		// data. Any exception, such as the adapter not being set yet, is only logged.
		case 1000://更新适配器
			try {
			    CallLogDetailActivity.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} 
			break;
		case 1001://更新适配器
			try {
			    CallLogDetailActivity.adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1002:
			try {
				activity.loadCallLog(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1003://重新读取通话记录并显示界面
			try {
				activity.loadCallLog(false);					
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1004:
			Toast.makeText(activity, R.string.recovery_commit_failure1, Toast.LENGTH_LONG).show();
			break;
		case 1005:
			Toast.makeText(activity, R.string.recovery_commit_failure2, Toast.LENGTH_LONG).show();
			break;
		case 1006:
			// Codes 1006, 1009 and 1010 carry their text in the message's data Bundle under the
			// keys Error, Success and Again. getString returns null when the key is absent.
			String error = msg.getData().getString("Error");
			Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
			break;
		case 1007:
			Toast.makeText(activity, R.string.recovery_commit_failure3, Toast.LENGTH_LONG).show();
			break;
		case 1008:
			Toast.makeText(activity, R.string.recovery_commit_failure4, Toast.LENGTH_LONG).show();
			break;
		case 1009:
			String success = msg.getData().getString("Success");
		    // The OK listener's onClick is empty, so pressing OK just closes the dialog.
		    new AlertDialog.Builder(activity)
			  .setTitle(R.string.app_name)
			  .setMessage(success)
			  .setPositiveButton(R.string.dialog_ok, new CallLogSuccessListener(this)).show();
			break;
		case 1010:
			String again = msg.getData().getString("Again");
			// The toast is created with empty text, and the Bundle text is then set with setText
			// before it is shown.
			Toast toast = Toast.makeText(activity, "", Toast.LENGTH_LONG);
			toast.setText(again);
			toast.show();
			break;
		case 1011:
			Toast.makeText(activity, R.string.network_error_unknow, Toast.LENGTH_LONG).show();
			break;
		case 1012:
			Toast.makeText(activity, R.string.network_error_unlink, Toast.LENGTH_LONG).show();
			break;
		case 1013:
			Toast.makeText(activity, R.string.network_error_wap, Toast.LENGTH_LONG).show();
			break;
		case 1014://提醒更新通话记录
			try{
				// OK sends the update broadcast through UpdateCallLogClickListener; Cancel only
				// cancels the dialog.
				AlertDialog alertDialog = new AlertDialog.Builder(activity)
					.setTitle(R.string.match_calllog_title_tips)
					.setMessage(R.string.match_calllog_content_tips)
					.setPositiveButton(R.string.dialog_ok, new UpdateCallLogClickListener(this))  
					.setNegativeButton(R.string.dialog_cancel, new CallLogCancelListener(this)) 
					.create();
				alertDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1015://提交成功
			Toast.makeText(activity, R.string.cache_request_commit_msg_success, Toast.LENGTH_LONG).show();
			break;
		case 1016://提交失败
			Toast.makeText(activity, R.string.cache_request_commit_msg_failure, Toast.LENGTH_LONG).show();
			break;
		// Unknown codes are ignored.
		default:
			break;
		}
	}
}
