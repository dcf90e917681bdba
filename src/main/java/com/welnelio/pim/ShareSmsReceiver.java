package com.welnelio.pim;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.welnelio.exchange2.R;
import com.welnelio.other.sms.SmsUtils;
import com.welnelio.util.CommonUtils;

/**
 * 接收短信：分享的联系人短信以通知提示，点击后由InterceptMessageActivity确认保存；其他短信交给SmsUtils.forwardToAccount
 */
public class ShareSmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// 长短信分为多条，按顺序拼接
			StringBuilder body = new StringBuilder();
			for (SmsMessage sms : SmsUtils.extractSmsMessages(intent)) {
				body.append(sms.getMessageBody());
			}
			String message = body.toString();
			if (SmsUtils.isShareMessage(context, message)) {
				Intent show = new Intent(context, InterceptMessageActivity.class);
				show.putExtra("message", message);
				String title = context.getString(R.string.contacts_share_title);
				CommonUtils.showStatusNotification(context, show, title, title,
						SmsUtils.parseShareMessage(context, message).getFullName());
			} else {
				SmsUtils.forwardToAccount(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
