/*
 * Asks the server to send a verification code off the UI thread. requestVerifyCode builds a
 * phone-number request, posts it to the configured SyncUrl and parses the reply with
 * ResponseXmlHandler. It counts as sent only when a response and no message were parsed.
 * onPostExecute passes that result to showVerifyCodeResult, which toasts success or failure using
 * the context saved in the background step.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

// 发送异步线程

class VerifyCodeRequestTask extends AsyncTask<Object, Integer, Boolean> {
    /**
     * Set from params[0] in the background and read on the UI thread by showVerifyCodeResult.
     */
    private Context context;
    private String phoneNumber;

    @Override
    protected Boolean doInBackground(Object... params) {
        return requestVerifyCode(params);
    }

    @Override
    protected void onPostExecute(Boolean sent) {
        showVerifyCodeResult(sent);
    }

    final AccountNew2Activity activity;

    VerifyCodeRequestTask(AccountNew2Activity act) {
        this.activity = act;
    }

    /**
     * params must be (Context, phone number String). Every exception is caught and leaves the
     * result false.
     */
    protected Boolean requestVerifyCode(Object... params) {
        boolean sent = false;
        try {
            // 1. 取得参数
            context = (Context) params[0];
            phoneNumber = (String) params[1];
            AccountInfo deviceInfo = new AccountInfo(context);
            String url = activity.serverConfig
                    .getValue(SystemKey.SyncUrl);
            String requestXml = ExchangeXmlBuilder.buildPhoneNumRequest(
                    deviceInfo, phoneNumber);
            // 2. 发送请求并读取返回值
            String responseXml = ExchangeXmlBuilder.httpPost(url, requestXml);
            // An empty reply is a failure with no parse attempt. Any other reply that is not valid
            // XML makes the parser throw, and the inner catch also leaves sent false.
            if (responseXml.equals("")) {
                return sent;
            }
            // 3. XML解析
            try {
                SAXParserFactory parserFactory = SAXParserFactory.newInstance();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(
                        responseXml.getBytes());
                ResponseXmlHandler xmlHandler = new ResponseXmlHandler();
                parserFactory.newSAXParser().parse(inputStream, xmlHandler);
                // 4. 判断结果
                if (xmlHandler.getMessage() == null
                        && xmlHandler.getResponse() != null) {
                    sent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sent;
    }

    // 刷新UI
    protected void showVerifyCodeResult(Boolean sent) {
        String message = "";
        if (sent) {
            message = "获取验证码请求已发送，请稍候。";
        } else {
            message = "获取验证码失败，请重试。";
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        super.onPostExecute(sent);
    }

}
