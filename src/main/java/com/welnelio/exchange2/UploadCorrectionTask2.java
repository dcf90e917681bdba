/*
 * Sends a recovery-number correction request to the sync server in the background and shows the
 * server's answer. The caller passes three arguments in this order: user name, password and the
 * AccountInfo. The background step returns the parsed ResponseXmlHandler, or null when the post
 * came back empty. onPostExecute closes the activity's progressDialog, which must already exist
 * for onPreExecute to show it. It then shows either a dialog with the response text or a toast
 * with the message or failure.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * *
 * 异步任务，上传更正信息
 *
 */
class UploadCorrectionTask2
		extends
		AsyncTask<Object, Integer, com.welnelio.exchange2.sync.ResponseXmlHandler> {
	final AccountListActivity activity;

	UploadCorrectionTask2(AccountListActivity accountListActivity) {
		super();
		this.activity = accountListActivity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.progressDialog.setMessage("正在上传纠错信息，请稍后...");
		this.activity.progressDialog.show();
	}

	protected com.welnelio.exchange2.sync.ResponseXmlHandler uploadCorrection(Object... param) {
		
		// 发送xml
		String url = new com.welnelio.exchange2.dao.SystemDao(this.activity.app.getDatabase()).getValue(com.welnelio.exchange2.dao.SystemKey.SyncUrl);
		String postXml = com.welnelio.exchange2.sync.ExchangeXmlBuilder.buildContactRequest((com.welnelio.exchange2.model.AccountInfo)param[2], com.welnelio.exchange2.sync.ApiMethod.recoverynumber, param[0].toString(),
				param[1].toString());
		String post = com.welnelio.exchange2.sync.ExchangeXmlBuilder.httpPost(url, postXml);

		// 解析xml
		SAXParserFactory spf = SAXParserFactory.newInstance();
		com.welnelio.exchange2.sync.ResponseXmlHandler xmlHandler = null;
		// An empty post skips parsing and returns null; a parse failure still returns the partly
		// filled handler, since it is created before parse is called.
		if (!post.equals("")) {
			SAXParser parser;
			try {
				parser = spf.newSAXParser();
				ByteArrayInputStream inputStream = new ByteArrayInputStream(post.getBytes());
				xmlHandler = new com.welnelio.exchange2.sync.ResponseXmlHandler();
				parser.parse(inputStream, xmlHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return xmlHandler;

	}

	// 主界面更新
	@Override
	protected void onPostExecute(com.welnelio.exchange2.sync.ResponseXmlHandler result) {
		super.onPostExecute(result);

		// 关闭进度
		if (this.activity.progressDialog.isShowing())
			this.activity.progressDialog.dismiss();
		// 处理返回结果
		String toastMsg = "";
		// The cases are tested in order: a null handler means sending failed, a message holds a
		// server error to toast, a response holds text for the dialog, and having neither gives a
		// generic retry toast.
		if (result != null) {
			if (result.getMessage() == null) {
				if (result.getResponse() != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
					builder.setTitle(R.string.app_name);
					builder.setMessage(result.getResponse().getValue());
					builder.setPositiveButton(R.string.dialog_ok, new CorrectionDialogOkListener(this));
					builder.show();
					// Returning here skips the toast, so only the dialog is shown.
					return;
				} else {
					toastMsg = "无法接收服务器返回的结果，请重试";
				}
			} else {
				toastMsg = result.getMessage().getValue();
			}
		} else
			toastMsg = "发送失败，请检查网络连接";
		this.activity.showToast(toastMsg);
	}

	// 后台运行
	@Override
	protected com.welnelio.exchange2.sync.ResponseXmlHandler doInBackground(Object... param) {
		return this.uploadCorrection(param);
	}
}
