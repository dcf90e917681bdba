/*
 * Queues a contact correction for later sending when the device is offline: the prompt's yes
 * button builds a recoverynumber request, stores it through RequestCacheDao, then shows a success
 * or failure tip.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.text.format.DateFormat;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.pim.model.ContactDetail;

class CorrectionConfirmListener implements android.content.DialogInterface.OnClickListener {
	final ShowErrorDialogRunnable owner;
	private final AccountInfo accountInfo;
	private final ContactDetail contact;
	private final String text;

	CorrectionConfirmListener(ShowErrorDialogRunnable owner, AccountInfo accountInfo, ContactDetail contact, String text){
		this.owner = owner;
		this.accountInfo = accountInfo;
		this.contact = contact;
		this.text = text;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The activity is reached through ShowErrorDialogRunnable, SendRecoveryThread and
		// RecoveryConfirmListener in turn; any exception while building or inserting the event
		// shows the failure tip instead, so the success tip means insert returned.
		try {
			// 创建缓存申请对象
			RequestCacheDao cacheDao = new RequestCacheDao(
				owner.owner.owner.activity.app.getDatabase());
			
			// 创建联系人事件对象
			ContactEvent evt = new ContactEvent();
			evt.setLabel(ApiMethod.recoverynumber.toString());
			// The number field holds the whole request built from the account, the contact's
			// lookup key and the correction text, not a phone number.
			evt.setNumber(ExchangeXmlBuilder.buildContactRequest(
				accountInfo, ApiMethod.recoverynumber,
				contact.getLookupKey(),
				text));
			evt.setPriority(0);
			// kk is a 24-hour hour (0-23), e.g. 14:05 is stored as 14:05.
			evt.setOwner(
				DateFormat.format("yyyy-MM-dd kk:mm:ss", 
					System.currentTimeMillis()).toString());
			
			// 保存请求
			cacheDao.insert(evt);
			
			// 弹出提示窗口
			owner.owner.owner.activity.showTipResource(
				R.string.cache_request_commit_msg_success);
			
		} catch (Exception ex) {
			ex.printStackTrace();
			
			// 弹出提示窗口
			owner.owner.owner.activity.showTipResource(
				R.string.cache_request_commit_msg_failure);
		}
	}
}
