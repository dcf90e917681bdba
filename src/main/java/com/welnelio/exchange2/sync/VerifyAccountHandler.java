/*
 * Single Handler that checks stored accounts against the server once per app version.
 * verifyAccounts compares the version saved in settings with the running one. If they differ and
 * accounts exist, it builds a userinfo request for each account and hands them to a
 * VerifyAccountTask. That task saves the version and may broadcast that an account is invalid.
 */
package com.welnelio.exchange2.sync;

import android.os.AsyncTask;
import android.os.Handler;

import com.welnelio.base.ExchangeApp;
import com.welnelio.base.LogUtil;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.AccountDao;
import com.welnelio.exchange2.dao.SystemDao;
import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.ContactBase;
import com.welnelio.util.DeviceInfo;
import com.welnelio.util.HttpClient;

import java.util.List;

public class VerifyAccountHandler extends Handler {
    /**** singleton ****/
    private VerifyAccountHandler() {
    }
    private static VerifyAccountHandler instance;

    public static VerifyAccountHandler getInstance() {
        if (instance == null)
            instance = new VerifyAccountHandler();
        return instance;
    }

    ExchangeApp app = ExchangeApp.getInstance();
    SystemDao settings = new SystemDao(app.getDatabase());

    private AccountDao store = new AccountDao(app.getDatabase());

    HttpClient httpClient = new HttpClient(app);

    DeviceInfo identity = new DeviceInfo(app);

    public void verifyAccounts() {
        LogUtil.debug("verify account start...");

        // The task writes this value only when verification ends with result 0 or 1. Any other
        // outcome leaves it unchanged, so the next call tries again.
        String verifiedVersion = settings.getValue(SystemKey.VerifyAccount);
        String CurrentVersion = identity.getVersionName();
        if (CurrentVersion.equals(verifiedVersion)) {
            LogUtil.debug("verify has complete in last time.");
            LogUtil.debug("verify account end.");
            return;
        }

        List<ContactBase> accounts = store.getAllAccounts();
        // Returns without saving the version, so verification repeats on a later call once
        // accounts exist.
        if (accounts == null || accounts.size() == 0) {
            LogUtil.debug("no account has existed.");
            LogUtil.debug("verify account end.");
            return;
        }
        int size = accounts.size();
        String[] requestXmls = new String[accounts.size()];
        DeviceInfo device = new DeviceInfo(app);
        DatabaseManager db = app.getDatabase();
        for (int i = 0; i < size; i++) {
            // getFax holds the account's exchange id, matching the layout UserInfoParser uses.
            // Request i belongs to account i.
            AccountInfo account = ExchangeXmlBuilder.loadAccountByExchangeId(db,
                    device, accounts.get(i).getFax());
            requestXmls[i] = ExchangeXmlBuilder.buildApiRequest(account,
                    ApiMethod.userinfo);
        }
        AsyncTask task = new VerifyAccountTask(this);
        task.execute(requestXmls);
    }
}
