/*
 * Asks the exchange server for a contact's last login time and reports the outcome on the
 * activity. onPreExecute shows the activity's progress dialog. doInBackground posts a lastlogtime
 * request and parses the reply with a SAX AccountHandler kept in a field. onPostExecute reads that
 * same handler to choose between a failure toast, a success toast with a header refresh, or an
 * invite dialog when no login time came back. The task works through the activity's contact, DAOs,
 * dialogs and parser factory, and sets activity.exchangeInfo as a side effect.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.welnelio.exchange2.dao.SystemKey;
import com.welnelio.exchange2.sync.AccountHandler;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

class CheckLoginTimeTask extends AsyncTask {
    final ContactsDetailsActivity activity;

    CheckLoginTimeTask(ContactsDetailsActivity contactsDetailsActivity) {
        this.activity = contactsDetailsActivity;
    }

    /**
     * 处理结果
     */
    private AccountHandler accountHandler;

    /**
     * 检查联系人最后上线时间<br>
     * 联系人的电话存储在<code>mobile</code>中
     *
     * @return 检查结果
     */
    protected Boolean checkLoginTime(String... params) {
        // Stays null unless a non-empty reply arrived. The post-execute step ignores this value
        // and decides from accountHandler instead.
        Boolean isOK = null;
        activity.exchangeInfo = ExchangeXmlBuilder.loadAccountByExchangeId(
                activity.app.getDatabase(), activity.dialogHelper, activity.exchangeId);
        String syncUrl = activity.detailDao
                .getValue(SystemKey.SyncUrl);
        String xml = null;
        // A request is built only when the contact has a group name. Otherwise xml stays null and
        // no network call is made.
        if (!TextUtils.isEmpty(activity.contact.getGroupName())) {
            xml = ExchangeXmlBuilder.buildUserAccountRequest(
                    activity.exchangeInfo, ApiMethod.lastlogtime,
                    activity.contact.getMobile(), activity.contact
                            .getGroupName());
        }
        if (!TextUtils.isEmpty(xml)) {
            String resultXml = ExchangeXmlBuilder
                    .httpPost(syncUrl, xml);
            if (!TextUtils.isEmpty(resultXml)) {
                try {
                    accountHandler = new AccountHandler();
                    activity.saxParserFactory.newSAXParser()
                            .parse(new ByteArrayInputStream(resultXml
                                    .getBytes()), accountHandler);
                    // The login time is saved only when the reply names a user account, and it is
                    // stored under that account.
                    if(!TextUtils.isEmpty(accountHandler.getUserAccount())){
                        activity.contactDao.updateLastLogTime(accountHandler
                            .getUserAccount(), accountHandler
                            .getLastLogTime());
                    }
                } catch (ParserConfigurationException e) {
                    e.printStackTrace();
                } catch (SAXException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached whenever the reply was non-empty, whether or not parsing succeeded.
                isOK = true;
            }
        }
        return isOK;
    }

    protected void showLoginTimeResult(Boolean result) {
        super.onPostExecute(result);
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        // Defaults to failure. It switches to success only when the handler holds a user account
        // and a contact is loaded.
        int resID = R.string.check_last_login_time_failure;
        if (accountHandler != null
                && !TextUtils
                .isEmpty(accountHandler.getUserAccount())
                && activity.contact != null) {
            resID = R.string.check_last_login_time_success;
            // An account with no login time gets an invite dialog instead of a toast, and the
            // return below skips the toast.
            if (TextUtils.isEmpty(accountHandler
                    .getLastLogTime())) {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.dialog_title)
                        .setMessage("\u9080\u8bf7\u6b64\u8054\u7cfb\u4eba\u4e0b\u8f7d\u4f7f\u7528\u603b\u673a\u5ba2\u6237\u7aef\uff1f")
                        .setPositiveButton(R.string.dialog_ok,
                                new InviteDialogListener(this))
                        .setNegativeButton(R.string.dialog_cancel, null).show();
                return;
            } else {
                // The login time is written into the contact through setPhotoUri, and the header
                // is then redrawn from that contact.
                activity.contact.setPhotoUri(accountHandler
                        .getLastLogTime());
                activity.updateHeader(activity.contact);
            }
        }
        activity.showToast(activity.getString(resID));
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Delegates to checkLoginTime, which does not read its params.
        return checkLoginTime((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showLoginTimeResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The message is set before show because the activity's progress dialog is shared, and
        // RecoveryUploadTask gives it different text.
        activity.progressDialog
                .setMessage(activity
                        .getString(R.string.check_last_login_time_loading));
        activity.progressDialog.show();
    }

}
