/*
 * Turns result codes from the secretary worker threads into UI changes on the looper of the thread
 * that created it. Every message first dismisses the progress dialog if it is showing; the code
 * then picks the action. 1000 toasts the server text under "Error", and 1001 reveals the main
 * layout with slide and fade animations. 1002 and 1003 report a saved or unchanged setting, 1004
 * asks the user to bind an account, and 1005 to 1007 show network error strings. Any other code
 * only closes the dialog.
 */
package com.welnelio.other;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.welnelio.exchange2.R;

class SecretaryMessageHandler extends Handler {

	final SecretaryActivity activity;
	
	SecretaryMessageHandler(SecretaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// 关闭进度对话框
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 1000:
			// 显示错误信息
			try {
				Bundle bundle = msg.getData();
				Toast.makeText(activity, bundle.getString("Error"), Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1001:
			// 显示主界面
			try {
				activity.mainLayout.setVisibility(View.VISIBLE);
				activity.findViewById(R.id.sectetary_layout_buttons)
						.startAnimation(activity.slideInAnim);
				activity.findViewById(
						R.id.sectetary_layout_transDialogBg)
						.startAnimation(activity.fadeInAnim);
				activity.refreshSwitchState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 1002:
			activity.refreshSwitchState();
			Toast.makeText(activity, "秘书服务设置成功。", Toast.LENGTH_LONG).show();
			break;
		case 1003:
			Toast.makeText(activity, "秘书服务设置未发生改变。", Toast.LENGTH_LONG).show();
			break;
		case 1004:
			Toast.makeText(activity, "没有建立有效的用户帐号，请先绑定。",
					Toast.LENGTH_LONG).show();
			break;
		case 1005:
			Toast.makeText(activity, R.string.network_error_unknow,
					Toast.LENGTH_LONG).show();
			break;
		case 1006:
			Toast.makeText(activity, R.string.network_error_unlink,
					Toast.LENGTH_LONG).show();
			break;
		case 1007:
			Toast.makeText(activity, R.string.network_error_wap,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
