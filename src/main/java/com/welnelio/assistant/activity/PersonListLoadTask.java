/*
 * Downloads the assistant directory and fills the exchange screen's lists and cache. onPreExecute
 * shows a progress dialog the user cannot cancel. doInBackground builds an auth request from the
 * default account, posts it to the stored sync URL and parses the XML reply, returning null on
 * success or an error text. onPostExecute dismisses the dialog, then either sends LOAD_FAILED with
 * that text, or replaces the three lists, resets the cache for each type and sends LOAD_OK.
 */
package com.welnelio.assistant.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.welnelio.assistant.parser.DirectoryParser;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * 从服务器下载助理通讯录（与 InitAssistantContactTask 相同的请求），填充总机、部门、人员列表并写入缓存，
 * 结果经 activity.handler 交给 ExchangeListHandler：LOAD_OK，或 LOAD_FAILED 附错误信息。
 */
class PersonListLoadTask extends AsyncTask<Void, Void, String> {
	static final int LOAD_FAILED = 0;
	static final int LOAD_OK = 1;

	final AssistantExchangeListActivity activity;
	/**
	 * The parser gathers results in doInBackground and is read in onPostExecute, so one task
	 * instance serves one load; AsyncTask also allows only one execute per instance.
	 */
	private DirectoryParser parser = new DirectoryParser();

	PersonListLoadTask(AssistantExchangeListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.progressDialog = new ProgressDialog(activity);
		// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
		// dismisses it.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setMessage("正在加载...");
		activity.progressDialog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		DatabaseManager db = activity.app.getDatabase();
		ContactBase account = new AccountDao(db).getDefaultAccount();
		AccountInfo device = new AccountInfo(activity);
		device.setEmail(account.getPinyin());
		device.setPhone(account.getName());
		device.setName(account.getFax());
		device.setCompany(account.getCompany());
		try {
			String reply = ExchangeXmlBuilder.httpPost(new SystemDao(db).getValue(SystemKey.SyncUrl),
					ExchangeXmlBuilder.buildAuthRequest(device));
			// The reply is parsed as UTF-8 bytes. Any exception, network or parse, becomes the
			// error text, and a null message becomes "null", so a failure is never returned as
			// null.
			SAXParserFactory.newInstance().newSAXParser().parse(
					new ByteArrayInputStream(reply.getBytes("UTF-8")), parser);
		} catch (Exception e) {
			Log.e("AssistantExchangeListActivity", "load: " + e.getMessage());
			return String.valueOf(e.getMessage());
		}
		// A message element in the reply counts as an error, and its value becomes the error text;
		// no message means success.
		return parser.getMessage() == null ? null : String.valueOf(parser.getMessage().getValue());
	}

	@Override
	protected void onPostExecute(String error) {
		// The dialog is closed before either outcome, so the screen is usable again either way.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		if (error != null) {
			activity.handler.obtainMessage(LOAD_FAILED, error).sendToTarget();
			return;
		}
		// Each list is cleared and refilled in place, so objects that read these lists, such as
		// ExchangeListAdapter, see the new data.
		activity.exchanges.clear();
		activity.exchanges.addAll(parser.getExchanges());
		activity.departments.clear();
		activity.departments.addAll(parser.getDepts());
		activity.contacts.clear();
		activity.contacts.addAll(parser.getContacts());
		// Type codes 1, 2 and 3 mark exchanges, departments and contacts in the cache, the same
		// codes BaseRecord's type uses.
		activity.deptStore.resetCacheByType(activity.exchanges, 1);
		activity.deptStore.resetCacheByType(activity.departments, 2);
		activity.deptStore.resetCacheByType(activity.contacts, 3);
		// LOAD_OK is sent only after the lists and cache are refilled, so the handler's new
		// adapter reads current data.
		activity.handler.sendEmptyMessage(LOAD_OK);
	}
}
