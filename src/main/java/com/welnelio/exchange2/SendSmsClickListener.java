/*
 * Sends the verification SMS request when the button is clicked, with a resend limit. Every result
 * is posted as a code to the activity's handler, which shows the toast on the UI thread: 20000 for
 * no network, 20003 for too frequent, 20001 for sent and 20002 for failed.
 */
package com.welnelio.exchange2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.util.HttpClient;

// 点击按钮发送验证短信
class SendSmsClickListener implements View.OnClickListener {
    final AccountNew3Activity activity;

    SendSmsClickListener(AccountNew3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (new HttpClient(activity).isNetworkAvailable()) {
            String smsContent = activity.serverConfig
                    .getValue(SystemKey.GetAccountSms); // 获得上次发送验证短信的系统时间
            // The stored value is comma-separated with at least three fields: field 0 is the last
            // send time in ms and field 2 is the repeat count. An empty value skips the limit.
            if (!"".equals(smsContent)) {
                String[] str = smsContent.split(",");
                long lastMilliss = Long.parseLong(str[0]);
                int repeatCount = Integer.parseInt(str[2]);
                long diffMills = System.currentTimeMillis() - lastMilliss;

                // Blocks only a send within the last 60 s after at least 2 repeats. Sent 20 s ago
                // with a count of 2 gives 20003, and the handler shows 40 s. A negative
                // difference, such as after a clock change, is not blocked.
                if (0 < diffMills && diffMills < 60000 && repeatCount >= 2) {
                    Message msg = new Message();
                    msg.what = 20003;
                    // 将时间数据包含到Message
                    Bundle bundle = new Bundle();
                    bundle.putLong("Millis", lastMilliss);
                    msg.setData(bundle);
                    Handler handler = activity.handler;
                    handler.sendMessage(msg);
                    return;
                }
            }

            // The finally block posts exactly one message: 20001, or 20002 when sendBroadcast
            // throws and msg is replaced.
            Message msg = null;
            try {
                msg = new Message();
                msg.what = 20001;
                // 执行发送短信广播
                Intent intent = new Intent(
                        "com.welnelio.broadcast.ACTION_GET_ACCOUNT_LIST2");
                intent.putExtra("PreExecuteToast", false);
                activity.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
                msg = new Message();
                msg.what = 20002;
            } finally {
                Handler handler = activity.handler;
                handler.sendMessage(msg);
            }

        } else {
            Message msg = new Message();
            msg.what = 20000;
            // 通过Handler在UI线程中Toast提示信息
            Handler handler = activity.handler;
            handler.sendMessage(msg);
        }

    }
}
