/*
 * Uploads a contact's correction text to the exchange server and reports the server's reply.
 * onPreExecute shows the shared progress dialog. doInBackground posts a recoverynumber request
 * built from activity.exchangeInfo and parses the reply into a ResponseXmlHandler. onPostExecute
 * dismisses the dialog and picks the message to show. exchangeInfo must be loaded on the activity
 * before execute, as RecoveryCommitListener does.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.os.AsyncTask;

import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;

class RecoveryUploadTask extends AsyncTask {
    final ContactsDetailsActivity activity;

    RecoveryUploadTask(ContactsDetailsActivity contactsDetailsActivity) {
        this.activity = contactsDetailsActivity;
    }

    /**
     * 将指定联系人的纠错内容上传至总机服务器
     */
    protected ResponseXmlHandler uploadRecoveryInfo(
            String... params) {
        String syncUrl = activity.detailDao
                .getValue(SystemKey.SyncUrl);
        // params[0] is the contact id and params[1] is the correction text.
        String uploadXml = ExchangeXmlBuilder.buildContactRequest(
                activity.exchangeInfo, ApiMethod.recoverynumber, params[0],
                params[1]);
        String resultXml = ExchangeXmlBuilder.httpPost(syncUrl,
                uploadXml);
        // Stays null when the reply is empty or no parser could be created, and the result step
        // then reports a send failure. A parse error after the handler was assigned still returns
        // that partly filled handler.
        ResponseXmlHandler rsh = null;
        if (!resultXml.equals("")) {
            try {
                SAXParser SAXParser = activity.saxParserFactory
                        .newSAXParser();
                ByteArrayInputStream input = new ByteArrayInputStream(
                        resultXml.getBytes());
                rsh = new ResponseXmlHandler();
                SAXParser.parse(input, rsh);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rsh;
    }

    protected void showUploadResult(ResponseXmlHandler result) {
        super.onPostExecute(result);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (result != null) {
            // A message element in the reply takes precedence and is shown as a toast. Otherwise a
            // response element is shown in a dialog, and a reply with neither gets a retry toast.
            if (result.getMessage() == null) {
                if (result.getResponse() != null) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.app_name)
                            .setMessage(result.getResponse().getValue())
                            .setPositiveButton(R.string.dialog_ok,
                                    new NoOpDialogListener(this)).show();
                } else {
                    activity.showToast("\u65e0\u6cd5\u63a5\u6536\u670d\u52a1\u5668\u8fd4\u56de\u7684\u7ed3\u679c\uff0c\u8bf7\u91cd\u8bd5");
                }
            } else {
                activity.showToast(result.getMessage().getValue());
            }
        } else {
            activity.showToast("\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return uploadRecoveryInfo((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showUploadResult((ResponseXmlHandler) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.progressDialog.setMessage("\u6b63\u5728\u4e0a\u4f20\u7ea0\u9519\u4fe1\u606f\uff0c\u8bf7\u7a0d\u540e...");
        activity.progressDialog.show();
    }
}
