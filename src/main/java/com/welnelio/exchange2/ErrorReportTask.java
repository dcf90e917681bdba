/*
 * Sends a recoverynumber correction for the contacts screen straight to the server and shows the
 * reply. doInBackground reads the sync URL from SystemDao and posts the request built from the
 * activity's data model and the two string parameters. It then parses the XML answer with
 * ResponseXmlHandler. onPostExecute hides the progress dialog and picks the message to show.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 纠错后台线程
 */
class ErrorReportTask extends AsyncTask {

	final ContactsListActivity activity;

	ErrorReportTask(final ContactsListActivity activity) {
		this.activity = activity;
	}

	/**
	 * Returns null when the reply is empty or the parser cannot be created. If parse itself
	 * throws, it returns a handler that may be only partly filled.
	 */
	protected ResponseXmlHandler fetchCorrection(String... params) {
		
		SystemDao sysDao = new SystemDao(activity.appContext.getDatabase());
		String syncUrl = sysDao.getValue(SystemKey.SyncUrl);
		String response = ExchangeXmlBuilder.httpPost(syncUrl, ExchangeXmlBuilder
				.buildContactRequest(activity.dataModel,
						ApiMethod.recoverynumber, params[0], params[1]));

		SAXParserFactory factory = SAXParserFactory.newInstance();
		ByteArrayInputStream tInputStringStream = null;
		ResponseXmlHandler handler = null;
		// An empty reply skips parsing, so the result stays null and is shown as a send failure.
		if (!response.equals("")) {
			try {
				// 将xml转化为流文件
				SAXParser parser = factory.newSAXParser();
				tInputStringStream = new ByteArrayInputStream(
						response.getBytes());
				// 实例化自己定义的DefaultHandler的对象
				handler = new ResponseXmlHandler();
				parser.parse(tInputStringStream, handler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return handler;
	}

	protected void showResult(ResponseXmlHandler result) {
		super.onPostExecute(result);
		if (activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
		// There are four outcomes. Null means no usable reply. A server message is shown as a
		// toast. A response value goes into an OK dialog. A parsed reply with neither shows a
		// retry hint.
		if (result != null) {
			if (result.getMessage() == null) {
				if (result.getResponse() != null) {
					new AlertDialog.Builder(activity)
							.setTitle(R.string.app_name)
							.setMessage(result.getResponse().getValue())
							.setPositiveButton(R.string.dialog_ok,
									new NoOpClickListener2(this)).show();
				} else {
					activity.showToast("无法接收服务器返回的结果，请重试");
				}
			} else {
				activity.showToast(result.getMessage().getValue());
			}
		} else {
			activity.showToast("发送失败，请检查网络连接");
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return fetchCorrection((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((ResponseXmlHandler) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressDialog.setMessage("正在上传纠错信息，请稍后...");
		activity.progressDialog.show();
	}
}
