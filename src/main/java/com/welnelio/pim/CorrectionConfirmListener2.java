/*
 * Runs when the user agrees to cache a correction that could not be sent. It builds a ContactEvent
 * whose number holds the recoverynumber request produced by ExchangeXmlBuilder, and whose owner
 * holds the current time as text. It inserts the event through the activity's queryHelper and then
 * posts message 1015 to the activity handler. Any exception along the way posts 1016 instead.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.os.Message;
import android.text.format.DateFormat;

import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

class CorrectionConfirmListener2 implements DialogInterface.OnClickListener {
	final CorrectionDialogRunnable correctionDialog;
	private final AccountInfo header;
	private final String cId;
	private final String content;

	CorrectionConfirmListener2(CorrectionDialogRunnable correctionDialog,
			AccountInfo header, String cId, String content) {
		this.correctionDialog = correctionDialog;
		this.header = header;
		this.cId = cId;
		this.content = content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			// 保存请求信息
			ContactEvent ce = new ContactEvent();
			ce.setLabel(ApiMethod.recoverynumber.toString());
			ce.setNumber(ExchangeXmlBuilder.buildContactRequest(
					header, ApiMethod.recoverynumber, cId,
					content));
			ce
					.setPriority(0);
			// The timestamp is stored as formatted text in the owner field, not as milliseconds.
			ce.setOwner(DateFormat.format(
					"yyyy-MM-dd kk:mm:ss",
					System.currentTimeMillis())
					.toString());

			// The activity is reached through the dialog, its RecoverySendThread and that thread's
			// click listener. The insert happens before 1015 is posted, so the event is already
			// saved when the handler reacts.
			correctionDialog.sendThread.owner.activity.queryHelper.insert(ce); // 发送事件，保存进入数据库
			Message msg = new Message();
			msg.what = 1015;
			CallLogDetailActivity.handler.sendMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 1016;
			CallLogDetailActivity.handler.sendMessage(msg);
		}
	}
}
