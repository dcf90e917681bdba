/*
 * Turns the result codes that SendSmsClickListener posts through the activity's handler into
 * toasts on the UI thread. Code 20001 also closes the screen, and 20003 reads the last send time
 * from the message data to show how many seconds remain.
 */
package com.welnelio.exchange2;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class AccountNew3Handler extends Handler {
    final AccountNew3Activity activity;

    AccountNew3Handler(AccountNew3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 如果Activity没有被关闭才进行处理
        if (!activity.isFinishing()) {
            // Codes other than 20000 to 20003 show nothing.
            switch (msg.what) {
                case 20000:
                    String message = "绑定账号失败，请检查网络连接。";
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 20001:
                    message = "验证短信已发送，等待账号验证结果 ...";
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                            .show();
                    // 关闭当前页面
                    activity.finish();
                    break;
                case 20002:
                    message = "验证短信发送失败，请重试。";
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 20003:
                    // 提示多长时间内不能重发
                    long lastTime = msg.getData().getLong("Millis");
                    // The long division truncates before Math.round, so a send 25.9 s ago gives 25
                    // and the toast shows 60 - 25 = 35 seconds.
                    long makeDelaySecond = 60 - Math.round((System
                            .currentTimeMillis() - lastTime) / 1000);
                    message = "您的操作太过频繁，请" + makeDelaySecond + "秒后再试。";
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
        super.handleMessage(msg);
    }

}
