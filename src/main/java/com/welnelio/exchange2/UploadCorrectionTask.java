/*
 * Sends a recoverynumber request built from two strings to the sync server and reports the
 * server's answer. In the background it resolves the exchange id, loads the account, posts to the
 * SyncUrl stored in the system settings, and parses the reply with ResponseXmlHandler. On the UI
 * thread the parsed result decides between a dialog with the server's text, a toast with its
 * message, and a failure toast.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;

class UploadCorrectionTask extends AsyncTask {
    final DeptListActivity activity;

    UploadCorrectionTask(DeptListActivity deptlistactivity) {
        super();
        activity = deptlistactivity;
    }

    protected ResponseXmlHandler uploadCorrection(String as[]) {
        String exchangeId;
        // With listType 1, parentId is used as the exchange id itself; other list types map it
        // through deptDao.getExchangeId.
        if (activity.listType == 1) {
            exchangeId = activity.parentId;
        } else {
            exchangeId = activity.deptDao.getExchangeId(activity.parentId);
        }
        AccountInfo accountInfo = ExchangeXmlBuilder.loadAccountByExchangeId(activity.app.getDatabase(),
                activity.deviceInfo, exchangeId);
        SystemDao sd = new SystemDao(activity.app.getDatabase());
        // The URL is read from SystemDao on each run rather than taken from the activity's syncUrl
        // field.
        String syncUrl = sd.getValue(SystemKey.SyncUrl);
        String request = ExchangeXmlBuilder
                .buildContactRequest(accountInfo, ApiMethod.recoverynumber, as[0], as[1]);
        String response = ExchangeXmlBuilder.httpPost(syncUrl, request);
        javax.xml.parsers.SAXParserFactory saxparserfactory = SAXParserFactory.newInstance();
        ResponseXmlHandler responseXmlHandler = null;
        // Only a non-empty reply is parsed; an empty one leaves the handler null, which shows the
        // send failure toast.
        if (!response.equals("")) {
            try {
                SAXParser saxParser = saxparserfactory.newSAXParser();
                ByteArrayInputStream bysinput = new ByteArrayInputStream(response.getBytes());
                // The handler is assigned before parsing, so a failed parse still returns it with
                // whatever it had read.
                responseXmlHandler = new ResponseXmlHandler();
                saxParser.parse(bysinput, responseXmlHandler);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return responseXmlHandler;
    }

    protected void showUploadResult(ResponseXmlHandler responseXmlHandler) {
        super.onPostExecute(responseXmlHandler);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The checks run in order: a null handler gives the network toast, a message gives a toast
        // with its value, a response gives a dialog, and anything else gives a retry toast.
        if (responseXmlHandler != null) {
            if (responseXmlHandler.getMessage() == null) {
                if (responseXmlHandler.getResponse() != null) {
                    (new android.app.AlertDialog.Builder(activity)).setTitle(R.string.app_name)
                            .setMessage(responseXmlHandler.getResponse().getValue())
                            .setPositiveButton(R.string.dialog_ok, new DismissOkListener(this))
                            .show();
                } else {
                    activity.showToast("无法接收服务器返回的结果，请重试");
                }
            } else {
                activity.showToast(responseXmlHandler.getMessage().getValue());
            }
        } else {
            activity.showToast("发送失败，请检查网络连接");
        }
    }

    protected Object doInBackground(Object aobj[]) {
        return uploadCorrection((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        showUploadResult((ResponseXmlHandler) obj);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在上传纠错信息，请稍后...");
        progressDialog.show();
    }

    /**
     * Created in onPreExecute, and it must exist before showUploadResult checks isShowing.
     */
    ProgressDialog progressDialog;

}
