/*
 * Binds accounts off the UI thread. onPreExecute shows the activity's progress dialog.
 * doInBackground runs bindAccount, which posts an XML request to the configured SyncUrl, parses
 * the account list and stores it for the phone number, and returns an error text that is empty on
 * success. onPostExecute hands that text to showBindResult, which dismisses the dialog and then
 * either broadcasts the sync actions, finishes the screen and saves the IMSI, or shows the error.
 * The context field is set on the background thread and read on the UI thread afterwards.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.AccountListXmlHandler;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

// 绑定异步线程

class BindAccountTask extends AsyncTask<Object, Integer, String> {
    /**
     * Set from the application inside bindAccount and used only to build the AccountDao.
     */
    private DatabaseManager exchangeService;
    /**
     * Comes from params[0] and is later cast to AccountNew2Activity in showBindResult, so the
     * caller must pass that activity first.
     */
    private Context context;

    @Override
    protected String doInBackground(Object... params) {
        return bindAccount(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showBindResult(result);
    }

    final AccountNew2Activity activity;

    BindAccountTask(AccountNew2Activity act) {
        this.activity = act;
    }

    @Override
    protected void onPreExecute() {
        // 显示执行状态
        activity.progressDialog.setMessage("正在执行账号绑定，请稍候...");
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
        super.onPreExecute();
    }

    /**
     * params must be (Context, phone number String, verification code String), in that order. A
     * wrong type throws ClassCastException, which the catch turns into an error text.
     */
    protected String bindAccount(Object... params) {
        String error = "";
        try {
            // 1. 取得参数
            context = (Context) params[0];
            exchangeService = ((ExchangeApp) context.getApplicationContext())
                    .getDatabase();
            String PhoneNo = (String) params[1];
            String ValCode = (String) params[2];
            AccountInfo deviceInfo = new AccountInfo(context);
            // 2. xml build
            String requestXml = ExchangeXmlBuilder
                    .buildAccountValidRequest(deviceInfo, PhoneNo, ValCode);
            // 3. 发送请求并取得返回值
            String url = activity.serverConfig
                    .getValue(SystemKey.SyncUrl);
            String responseXml = ExchangeXmlBuilder.httpPost(url,
                    requestXml);
            // httpPost reports transport failures as these marker strings. An empty response
            // counts as an unknown error, and each case becomes a user-readable exception message.
            if (responseXml.equals("[Error:unlink]")) {
                throw new Exception(
                        context.getString(R.string.network_error_unlink));
            } else if (responseXml.equals("[Error:unknow]") || responseXml.length() == 0) {
                throw new Exception(
                        context.getString(R.string.network_error_unknow));
            } else if (responseXml.equals("[Error:timeout]")) {
                throw new Exception("网络超时。");
            }
            // 4. XML解析
            AccountListXmlHandler xmlHandler = new AccountListXmlHandler();
            SAXParser parser = SAXParserFactory.newInstance()
                    .newSAXParser();
            parser.parse(new ByteArrayInputStream(responseXml.getBytes()),
                    xmlHandler);
            // 5. 判断解析结果
            List contatcsList = xmlHandler.getAccounts();
            // An empty account list means binding failed. The server's message is shown when the
            // handler parsed one, otherwise a generic save-failed text.
            if (contatcsList.size() == 0) {
                KeyValue message = xmlHandler.getMessage();
                if (message == null) {
                    throw new Exception(
                            context.getString(R.string.account_save_failed));
                } else {
                    throw new Exception(message.getValue());
                }
            }
            // 6. 存DB
            AccountDao accountDao = new AccountDao(exchangeService);
            // Stored accounts for this phone are reset before the new list is inserted. If no rows
            // are inserted, that is reported as no bound account.
            accountDao.resetForAccount(PhoneNo);
            int count = accountDao.insertAllForLogin(contatcsList, PhoneNo);
            if (count == 0) {
                throw new Exception("未发现绑定的账号。");
            }
        } catch (Exception e) {
            // When the exception has no message, toString() is used instead, so a failure never
            // returns "". The empty string therefore means success in showBindResult.
            error = e.getMessage();
            if (error == null || error.length() == 0) {
                error = e.toString();
            }
            e.printStackTrace();
        }

        // 7. 返回结果
        return error;
    }

    protected void showBindResult(String error) {
        super.onPostExecute(error);

        // 执行完成取消进度框
        if (activity.progressDialog != null
                && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }

        // 验证结果
        AccountNew2Activity contextActivity = (AccountNew2Activity) context;
        // On success the screen is finished before the IMSI is saved. finish() only schedules
        // closing, so the lines after it still run.
        if (error.equals("")) {
            Toast.makeText(context, "添加绑定账号成功。",
                    Toast.LENGTH_LONG).show();

            contextActivity.sendBroadcast(new Intent(
                    "com.welnelio.broadcast.ACTION_DOWNLOAD_TOP_DEPTCONTACTS"));
            // 广播发送同步指令
            contextActivity.sendBroadcast(new Intent(
                    "com.welnelio.broadcast.ACTION_INIT_ASSISTANT_CONTACTS"));
            contextActivity.finish();
            // 保存IMSI码
            SystemDao systemDao = new SystemDao(activity.appContext.getDatabase());
            com.welnelio.util.DeviceInfo simInfo = new com.welnelio.util.DeviceInfo(activity);
            systemDao.setValue(SystemKey.IMSI, simInfo.getImsi());
        } else {
            Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            // Clears the verification code so the user enters a fresh one before retrying.
            activity.validCodeEdit.setText("");
        }
    }

}
