/*
 * Refreshes the account shown on the detail screen from the server in the background. onPreExecute
 * shows the activity's progress dialog. doInBackground posts a userinfo request to the URL given
 * as the first parameter and parses the XML reply. onPostExecute hides the dialog and reports the
 * outcome. All state is shared through the activity's fields: profile, parserFactory, account,
 * accountDao and progressDialog.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;
import android.util.Log;

import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.UserInfoParser;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;

/**
 * 更新用户信息后台线程
 */
class AccountInfoUpdateTask extends AsyncTask {

	final AccountDetailActivity activity;

	AccountInfoUpdateTask(final AccountDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns the count from accountDao.update. It returns 0 when the server sent a message, when
	 * no stored exchange matches the profile's phone, or when any step throws. The caller treats
	 * only a positive count as success.
	 */
	protected Integer queryAccountInfo(String... params) {
		int resultNumber = 0;
		String response = ExchangeXmlBuilder.httpPost(params[0], ExchangeXmlBuilder
				.buildApiRequest(activity.profile, ApiMethod.userinfo));
		try {
			UserInfoParser handler = new UserInfoParser();
			ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
					response.getBytes());
			SAXParser tParser = activity.parserFactory.newSAXParser();
			tParser.parse(tInputStringStream, handler);
			// A non-null message means the server reported an error, so the account is left
			// untouched.
			if (handler.getMessage() == null) {
				activity.account.setTitle(handler.getUser().getTitle());
				activity.account.setPhone(handler.getUser().getPhone());
				activity.account.setEmail(handler.getUser().getEmail());
				activity.account.setMobile(handler.getUser().getMobile());
				activity.account.setWebsite(handler.getUser().getWebsite());
				activity.account.setAddress(handler.getUser().getAddress());
				activity.account.setNote(handler.getUser().getNote());
				// The fields are copied before this check, so the in-memory account changes even
				// when nothing is written.
				if (activity.accountDao.existsExchange(activity.profile.getPhone())) {
					resultNumber = activity.accountDao.update(activity.account);
					Log.v("mDao", "更新成功：" + resultNumber);
				}
			} else {
				Log.v("GetAccountInfoTask", handler.getMessage().getValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultNumber;
	}

	protected void showUpdateResult(Integer result) {
		super.onPostExecute(result);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// result is the row count from queryAccountInfo. Every failure path yields 0, and all of
		// them show the same network message.
		if (result > 0) {
			activity.showToast("更新成功。");
			activity.fillAccountInfo();
		} else {
			activity.showToast("更新失败，请检查网络连接。");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The varargs arrive as an Object array, and the cast to String[] relies on execute being
		// given a String array.
		return queryAccountInfo((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showUpdateResult((Integer) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.setMessage("正在更新账户信息...");
		activity.progressDialog.show();
	}
}
