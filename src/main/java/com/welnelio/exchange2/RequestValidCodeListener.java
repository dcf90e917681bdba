/*
 * Click handler that requests a verification code for the phone number typed into the new-account
 * screen. It checks the network and allows at most one request per 30 seconds, using a timestamp
 * kept in the activity's serverConfig. It then checks the number and starts a
 * VerifyCodeRequestTask with the activity and the number.
 */
package com.welnelio.exchange2;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnelio.exchange2.dao.SystemKey;

/**
 * 获取验证码
 *
 */
class RequestValidCodeListener implements View.OnClickListener {
	final AccountNew2Activity activity;
	private final com.welnelio.util.HttpClient connectionChecker;

	RequestValidCodeListener(AccountNew2Activity accountNew2Activity, com.welnelio.util.HttpClient connectionChecker) {
		this.activity = accountNew2Activity; 
		this.connectionChecker = connectionChecker;
	}

	public void onClick(View v) {
		// 检查网络连接
		if (!connectionChecker.isNetworkAvailable()) {
			Toast.makeText(activity, "请检查网络。", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		{
			// 检测获取验证码过于频繁
			String lastGetValidcodeTimeStr = this.activity.serverConfig
					.getValue(SystemKey.GetValidcode);
			if (!lastGetValidcodeTimeStr.equals("")) {
				long lastGetValidcodeTime = Long.parseLong(lastGetValidcodeTimeStr);
				long timeFromLast = System.currentTimeMillis() - lastGetValidcodeTime;
				// 判断上次与刚才两次获取时间的时间差
				if (0 < timeFromLast && timeFromLast < (long) 30000) {
					// 取得要暂停操作的时间,四舍五入取整
					long pauseTime = 30 - Math
							.round((System.currentTimeMillis() - lastGetValidcodeTime) / 1000L);
					Toast.makeText(
							activity,
							"您的操作太过频繁，请" + pauseTime + "秒后再试。",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The timestamp is saved before the phone number is checked, so an empty or
				// invalid number still starts a new 30-second window.
				this.activity.serverConfig.setValue(SystemKey.GetValidcode,
						String.valueOf(System.currentTimeMillis()));
			} else {
				this.activity.serverConfig.setValue(SystemKey.GetValidcode,
						String.valueOf(System.currentTimeMillis()));
			}
		}
		// 检测手机号
		EditText editText = (EditText) activity.findViewById(R.id.accountnew2_loginnumber);
		String loginnumber = editText.getText().toString().trim();
		if (loginnumber.equals("")) {
			Toast.makeText(activity, "请输入手机号。", Toast.LENGTH_SHORT)
					.show();
			return;
		} else {
			// A number counts as valid when it has 11 characters and starts with 1; the other
			// characters are not checked here.
			if (loginnumber.startsWith("1") && loginnumber.length() == 11) {
			} else {
				Toast.makeText(activity,
						"输入的手机号不正确。", Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// 获取验证码
		new VerifyCodeRequestTask(activity).execute(activity, loginnumber);
	}

}
