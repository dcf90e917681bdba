/*
 * On confirmation, queues a recoverynumber request holding the from and to values for later
 * sending rather than posting it. The XML is built from the host activity's data model and goes in
 * the number field, with priority 0 and the current 24-hour timestamp as owner. It is then stored
 * with postDao. A toast reports success, and any exception shows the failure message instead.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

/**
 * 数据回收，确认提交
 */
class RecoveryCommitListener2 implements DialogInterface.OnClickListener {

	private final String dataFrom;

	private final String dataTo;

	final ContactsRecoveryListener host;

	RecoveryCommitListener2(ContactsRecoveryListener host, String dataFrom,
			String dataTo) {
		this.host = host;
		this.dataFrom = dataFrom;
		this.dataTo = dataTo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			ContactEvent cacheRequest = new ContactEvent();
			cacheRequest.setLabel(ApiMethod.recoverynumber.toString());
			cacheRequest
					.setNumber(ExchangeXmlBuilder.buildContactRequest(
							host.activity.dataModel, ApiMethod.recoverynumber,
							dataFrom, dataTo));
			cacheRequest.setPriority(0);
			cacheRequest.setOwner(DateFormat.format("yyyy-MM-dd HH:mm:ss",
					System.currentTimeMillis()).toString());
			host.activity.postDao.insert(cacheRequest);
			Toast.makeText(host.activity,
					R.string.cache_request_commit_msg_success, Toast.LENGTH_LONG)
					.show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(host.activity,
					R.string.cache_request_commit_msg_failure,
					Toast.LENGTH_LONG).show();
		}

	}
}
