/*
 * On confirmation, queues a recoverynumber request for later sending instead of posting it now. It
 * finds the exchange of the activity's current department and loads the matching account. It
 * builds the request XML with an empty first field and the user's content. The request is stored
 * through RequestCacheDao with priority 0 and the current time as owner.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;
import android.text.format.DateFormat;

import com.welnelio.exchange2.dao.RequestCacheDao;
import com.welnelio.exchange2.model.ContactEvent;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

class ErrorReportSubmitListener implements DialogInterface.OnClickListener {

	private final String content;

	final DeptListActivity activity;

	ErrorReportSubmitListener(final DeptListActivity activity, String content) {
		this.activity = activity;
		this.content = content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RequestCacheDao mRequestCacheDao = new RequestCacheDao(activity.appContext
				.getDatabase());
		String exchangeId = activity.deptDao.getExchangeId(activity.deptId);
		AccountInfo deviceInfo = ExchangeXmlBuilder.loadAccountByExchangeId(activity.appContext
				.getDatabase(), activity.syncAccount, exchangeId);
		ContactEvent cacheRequest = new ContactEvent();
		cacheRequest.setLabel(ApiMethod.recoverynumber.toString());
		// The request XML is stored in the number field, and the API method name goes in the
		// label.
		cacheRequest.setNumber(ExchangeXmlBuilder.buildContactRequest(deviceInfo,
				ApiMethod.recoverynumber, "", content));
		cacheRequest.setPriority(0);
		// The owner is a 24-hour timestamp to the second, taken at the moment the button is
		// pressed.
		cacheRequest.setOwner(DateFormat
				.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
				.toString());
		mRequestCacheDao.insert(cacheRequest);
	}
}
