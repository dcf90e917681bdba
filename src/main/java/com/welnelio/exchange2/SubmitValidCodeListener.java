/*
 * Click handler that submits the phone number and verification code from the new-account screen.
 * After checking the network, it requires an 11-character number starting with 1 and a code of
 * exactly six letters or digits. It then makes sure the activity has a ProgressDialog and starts a
 * BindAccountTask with the activity, the number and the code.
 */
package com.welnelio.exchange2;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 提交验证码
 * 
 */
class SubmitValidCodeListener implements View.OnClickListener {
	final AccountNew2Activity activity;
	private final com.welnelio.util.HttpClient connectionChecker;

	SubmitValidCodeListener(AccountNew2Activity accountNew2Activity,
			com.welnelio.util.HttpClient connectionChecker) {
		this.activity = accountNew2Activity;
		this.connectionChecker = connectionChecker;
	}

	public void onClick(View v) {
		// 检查网络连接
		if (!connectionChecker.isNetworkAvailable()) {
			Toast.makeText(activity, "请检查网络。", Toast.LENGTH_SHORT).show();
			return;
		}

		EditText editText = (EditText) activity
				.findViewById(R.id.accountnew2_loginnumber);
		String loginnumber = editText.getText().toString().trim();
		if (loginnumber.equals("")) {
			Toast.makeText(activity, "请输入手机号。", Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (loginnumber.startsWith("1") && loginnumber.length() == 11) {
			} else {
				Toast.makeText(activity, "输入的手机号不正确。",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// 验证码为6位数字或字母
		Pattern pattern = Pattern.compile("^[a-zA-Z\\d]{6}$");

		editText = (EditText) activity
				.findViewById(R.id.accountnew2_validcode);
		String validcode = editText.getText().toString().trim();
		if (validcode.equals("")) {
			Toast.makeText(activity, "请输入验证码。", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// The pattern already fixes the length at six, so "a1B2c3" passes, while "12345" or
			// "12345!" gets the error toast.
			if (validcode.length() == 6 && pattern.matcher(validcode).matches()) {
			} else {
				Toast.makeText(activity, "输入的验证码不正确。",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// 提交验证码
		if (this.activity.progressDialog == null) {
			this.activity.progressDialog = new ProgressDialog(this.activity);
		}

		BindAccountTask bindAccountTask = new BindAccountTask(activity);
		bindAccountTask.execute(activity, loginnumber, validcode);
	}

}
