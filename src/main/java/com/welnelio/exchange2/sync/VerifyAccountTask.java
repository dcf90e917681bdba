/*
 * Background task that posts each prepared userinfo request and parses the reply with
 * UserInfoParser. It stops at the first account the server rejects with code 1004. It returns a
 * status code that onVerified uses to save the verified app version and, for an invalid account,
 * to broadcast that fact.
 */
package com.welnelio.exchange2.sync;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.KeyValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

class VerifyAccountTask extends AsyncTask<String, Integer, Integer> {

    final VerifyAccountHandler owner;

    VerifyAccountTask(VerifyAccountHandler handler) {
        owner = handler;
    }

    /**
     * Results: -1 for no requests, -2 for no network, -3 for an empty reply, -4 for any exception,
     * 1 for a 1004 error, and 0 when every reply passed. Both -3 and -4 stop before the remaining
     * requests.
     */
    protected Integer verifyInvalidAccounts(String... params) {
        if (params == null || params.length == 0) {
            return -1;
        }

        if (!owner.httpClient.isNetworkAvailable()) {
            return -2;
        }

        String requestUrl = owner.settings.getValue(SystemKey.SyncUrl);
        for (String requestXml : params) {
            // 同步数据
            String result = ExchangeXmlBuilder.httpPost(requestUrl, requestXml);

            if (TextUtils.isEmpty(result))
                return -3;
            InputStream stream = null;
            try {
                SAXParser parser = SAXParserFactory.newInstance()
                        .newSAXParser();

                UserInfoParser handler = new UserInfoParser();

                stream = new ByteArrayInputStream(result.getBytes());

                parser.parse(stream, handler);

                KeyValue error = handler.getMessage();
                // Error codes other than 1004 are only logged, and the loop moves on to the next
                // account.
                if (error != null) {
                    String errorCode = error.getKey();
                    LogUtil.error(errorCode + " : " + error.getValue());
                    if ("1004".equals(errorCode)) {
                        LogUtil.debug("[1004]:find invalida account.");
                        LogUtil.debug("verify account end.");
                        return 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returning from inside the try still runs the finally block, so the stream is
                // closed.
                return -4;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        LogUtil.debug("no invalid account existed.");
        LogUtil.debug("verify account end.");
        return 0;
    }

    /*
     * -1 params error , -2 net work is not working, -3 http request error, -4
     * xml parse error 0 not have invalid org. account 1 has invalid org.
     * account
     */
    protected void onVerified(Integer result) {
        super.onPostExecute(result);
        // Only 0 and 1 store the current version name. Negative results store nothing, so
        // verifyAccounts runs the check again next time.
        switch (result) {
            case 0:
                owner.settings.setValue(SystemKey.VerifyAccount, owner.identity.getVersionName());
                break;
            case 1:
                owner.settings.setValue(SystemKey.VerifyAccount, owner.identity.getVersionName());
                // Other components learn of the invalid account only through this broadcast action
                // on the application context.
                Intent intent = new Intent("com.welnelio.broadcast.ACTION_VERIFY_ACCOUNT");
                owner.app.sendBroadcast(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected Integer doInBackground(String... params) {
        return verifyInvalidAccounts(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onVerified(result);
    }
}
