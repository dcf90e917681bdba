/*
 * Runs one bulk send off the UI thread. onPreExecute sets up and shows the activity's
 * sendingDialog and sets sending to true. doInBackground passes the text and flag to the
 * activity's doSend, and onPostExecute dismisses the dialog, then posts 2006 on success or 2007
 * otherwise. execute expects the message text first and a boolean-like value second.
 */
package com.welnelio.other;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Message;

import com.welnelio.exchange2.R;

/**
 * 发送短信异步任务
 */
class SendSmsTask extends AsyncTask {
	final BulkSmsActivity activity;

	SendSmsTask(BulkSmsActivity bulkSmsActivity) {
		super();
		activity = bulkSmsActivity;
	}

	protected Boolean sendSms(Object... params) {
		boolean result = false;
		try {
			String smsContent = String.valueOf(params[0]);
			// Parsing goes through toString, so only a value whose text is "true", in any case,
			// gives true; a missing second argument throws and is caught below.
			boolean flag = Boolean.parseBoolean(params[1].toString());
			result = this.activity.doSend(smsContent, flag);
		} catch (Exception e) {
			e.printStackTrace();
			// result is still false here, so onPostExecute also posts 2007 after this 2000.
			Message message = new Message();
			message.what = 2000;
			this.activity.handler.sendMessage(message);
		}
		return result;
	}

	protected void showResult(Boolean result) {
		super.onPostExecute(result);
		if(this.activity.sendingDialog != null && this.activity.sendingDialog.isShowing()){
			this.activity.sendingDialog.dismiss();
		}
		Message message = new Message();
		if (result) {
			message.what = 2006;
			this.activity.handler.sendMessage(message);
		} else {
			message.what = 2007;
			this.activity.handler.sendMessage(message);
		}
	}

	protected Object doInBackground(Object[] params) {
		return sendSms(params);
	}

	protected void onPostExecute(Object result) {
		this.showResult((Boolean) result);
	}

	protected void onPreExecute() {
		super.onPreExecute();
		this.activity.sendingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.activity.sendingDialog.setTitle("短信发送");
		this.activity.sendingDialog.setMessage("正在发送...");
		this.activity.sendingDialog.setIndeterminate(false);
		this.activity.sendingDialog.setCancelable(false);
		this.activity.sendingDialog.setButton(this.activity.getString(R.string.dialog_cancel),new SendSmsCancelListener(this));
		this.activity.sendingDialog.show();
		this.activity.sending = true;
	}
}
