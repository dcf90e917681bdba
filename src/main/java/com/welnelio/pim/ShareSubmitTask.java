/*
 * Sends the share request in the background and reports the result on the UI thread. submitShare
 * loads the chosen account by exchangeId and builds the recipient numbers from the list items and
 * the contact payload. It then posts the request body to the dialog's sync URL and parses the
 * reply with a SAX handler. onSubmitResult closes the progress dialog and picks one toast based on
 * the phoneNumber and responseHandler fields this run left behind. It closes the share dialog only
 * when the server reports success, and the boolean result is not used to choose the message.
 */
package com.welnelio.pim;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.exchange2.R;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;
import com.welnelio.util.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * @ClassName: ShareSubmitTask
 * @Description: 分享操作调用API提交信息的异步处理类
 **/
class ShareSubmitTask extends AsyncTask<DialogInterface, Integer, Boolean> {
	AccountInfo shareData;
	final ShareContactsDialog shareDialog;
	ResponseXmlHandler responseHandler;
	String phoneNumber;
	DialogInterface dialogInterface;

	ShareSubmitTask(ShareContactsDialog dialog) {
		this.shareDialog = dialog;
	}

	@Override
	protected Boolean doInBackground(DialogInterface... params) {
		return submitShare(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSubmitResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
	}

	/**
	 * @Title: submitShare
	 * @Description: 构建并发送分享用的数据包
	 * @param params
	 * @return Boolean
	 */
	protected Boolean submitShare(DialogInterface... params) {
		// The dialog interface is kept so onSubmitResult can close the dialog after a successful
		// share.
		dialogInterface = params[0];
		shareData = ExchangeXmlBuilder.loadAccountByExchangeId(
				shareDialog.app.getDatabase(), shareDialog.shareHelper, shareDialog.exchangeId);
		
		// 1. 接收被分享人姓名
		String displayName = shareDialog.exchangeNameInput.getText().toString();
		// An empty name returns before phoneNumber is set, so the result shown is the toast saying
		// no number was selected.
		if (TextUtils.isEmpty(displayName)) {
			return false;
		}
		// 2. 接收被分享人号码
		phoneNumber = shareDialog.buildTellXml(shareDialog.contactAdapter.getItems());
		// An empty number string also ends here and leads to the no-number toast.
		if (TextUtils.isEmpty(phoneNumber)) {
			return false;
		}

		// 3. 生成分享内容
		String json = shareDialog.buildContactXml(displayName, phoneNumber);

		// 4. 建立分享请求数据包
		String cmd = ExchangeXmlBuilder.buildRequestBody(shareData,ApiMethod.sharecontacts, json);

		// 5. 发送分享请求, 并处理服务器响应
		String response = ExchangeXmlBuilder.httpPost(shareDialog.syncUrl, cmd);
		// An empty reply leaves responseHandler null, which gives the submit-failure toast.
		if (TextUtils.isEmpty(response)) {
			return false;
		} else {
			try {
				ResponseXmlHandler handler = new ResponseXmlHandler();
				SAXParser parser = shareDialog.xmlParserFactory.newSAXParser();
				// getBytes encodes the reply with the platform default charset.
				InputStream is = new ByteArrayInputStream(response.getBytes());
				parser.parse(is, handler);
				// The handler is assigned only after a complete parse, so a parse error also
				// leaves it null and leads to the failure toast.
				responseHandler = handler;
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return true;

	}

	/**
	 * @Title: onSubmitResult
	 * @Description: 提交结果处理
	 * @param result
	 */
	protected void onSubmitResult(Boolean result) {
		super.onPostExecute(result);

		// 1. 关闭等待对话框
		if (shareDialog.progressDialog.isShowing()) {
			shareDialog.progressDialog.dismiss();
		}
		
		// 2. 分析提交结果并给出提示信息
		if (TextUtils.isEmpty(phoneNumber)) {
			CommonUtils.showToast(shareDialog, shareDialog.getString(R.string.share_contacts_not_select_tell));
		} else if (responseHandler == null) {
			CommonUtils.showToast(shareDialog, shareDialog.getString(R.string.share_contacts_submit_failure));
		} else if (responseHandler.getMessage() != null){
			CommonUtils.showToast(shareDialog, responseHandler.getMessage().getValue());
		} else if (!Boolean.parseBoolean(responseHandler.getResponse().getLabel())){
			CommonUtils.showToast(shareDialog, responseHandler.getResponse().getValue());
		} else {
			CommonUtils.showToast(shareDialog, shareDialog.getString(R.string.share_contacts_submit_success));
			// 关闭对话框
			shareDialog.setDialogShowing(dialogInterface, true);
		}
	}
}
