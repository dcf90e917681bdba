/*
 * Fetches pending changes for one department from the sync server in the background, then acts on
 * them on the UI thread. doInBackground posts a detail request, then an account check request. If
 * the check says the account changed, the exchange's local data is deleted and null is returned.
 * Otherwise the detail reply is parsed into three lists held in fields for onDetailLoaded. That
 * method opens the update dialog, shows a toast, or goes to ExchangeActivity. onPreExecute creates
 * the progress dialog that onDetailLoaded dismisses.
 */
package com.welnelio.exchange2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.xml.parsers.SAXParser;

import com.welnelio.base.LogUtil;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.model.AccountInfo;
import com.welnelio.exchange2.model.CardInfo;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ChangeListHandler;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.ResponseXmlHandler;
import com.welnelio.util.DeviceInfo;

class DeptDetailLoadTask extends AsyncTask {
    final DeptListActivity activity;

    DeptDetailLoadTask(DeptListActivity deptlistactivity) {
        super();
        activity = deptlistactivity;
    }

    /**
     * Returns a three-state Boolean: true when the change lists were parsed, false on bad input,
     * an empty reply or a server message, and null when the account check reports a change.
     */
    protected Boolean fetchDeptDetail(String as[]) {
        String deptId;
        String exchangeId;
        AccountInfo accountinfo;
        deptId = as[0];
        // as[0] is the department id; an empty or null id ends with false before any network call.
        if (TextUtils.isEmpty(deptId)) {
            return false;
        }
        dept = activity.deptDao.getDept(deptId);
        if (dept == null || TextUtils.isEmpty(dept.getName())) {
            return false;
        }
        // The department's company value serves as the exchange id for both account lookups below.
        exchangeId = dept.getCompany();
        // getDept keeps dSyncTime in email; the request reads the synctime from address
        dept.setAddress(dept.getEmail());
        accountinfo = ExchangeXmlBuilder.loadAccountByExchangeId(activity.app.getDatabase(),
                activity.deviceInfo, exchangeId);
        String detailRequest = ExchangeXmlBuilder.buildDeptDetailRequest(accountinfo,
                ApiMethod.deptmodifydetial, dept);
        // The detail request goes first, and an empty reply returns false before the check request
        // is ever sent.
        String detailResponse = ExchangeXmlBuilder.httpPost(activity.syncUrl, detailRequest);
        if (TextUtils.isEmpty(detailResponse)) {
            return false;
        }
        // Any failure in the account check is only printed, so parsing of the detail reply still
        // goes ahead.
        try {
            String checkRequest = ExchangeXmlBuilder.buildApiRequest(
                    ExchangeXmlBuilder.loadAccountByExchangeId(activity.app.getDatabase(),
                            new DeviceInfo(activity), exchangeId), ApiMethod.destorycontacts);
            String checkResponse = ExchangeXmlBuilder.httpPost(activity.syncUrl, checkRequest);
            if (!TextUtils.isEmpty(checkResponse)) {
                SAXParser sAXParser = activity.saxParserFactory.newSAXParser();
                ResponseXmlHandler handler = new ResponseXmlHandler();
                ByteArrayInputStream bysinput = new ByteArrayInputStream(
                        checkResponse.getBytes());
                sAXParser.parse(bysinput, handler);
                // The account counts as changed only when there is no message and the response key
                // parses as true, case-insensitively. Any other key, null included, falls through.
                if (handler.getMessage() == null && Boolean.parseBoolean(handler.getResponse().getKey())) {
                    ExchangeDao xd = new ExchangeDao(activity.app.getDatabase());
                    xd.deleteExchangeCascade(exchangeId);
                    // null tells onDetailLoaded that the account has changed
                    return null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SAXParser sAXParser = activity.saxParserFactory.newSAXParser();
            ChangeListHandler handler = new ChangeListHandler();
            ByteArrayInputStream bysinput = new ByteArrayInputStream(
                    detailResponse.getBytes());
            sAXParser.parse(bysinput, handler);
            // A message element in the detail reply means the server refused. Its value is kept in
            // errorMessage, and the result is false.
            KeyValue keyValue = handler.getMessage();
            if (keyValue != null) {
                errorMessage = keyValue.getValue();
                LogUtil.debug(keyValue.getValue());
                return false;
            }
            // The handler's added, updated and deleted lists are stored in this order, and
            // buildUpdateList takes them in the same order.
            depts = handler.getAdded();
            contacts = handler.getUpdated();
            groups = handler.getDeleted();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    protected void onDetailLoaded(Boolean result) {
        super.onPostExecute(result);
        // The progress dialog is dismissed before any result is handled, whatever the outcome.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // This check must come before the condition below, because unboxing a null result would
        // throw.
        if (result == null) {
            activity.showToast("您的账号已发生改变。");
            Intent intent = new Intent(activity, ExchangeActivity.class);
            activity.startActivity(intent);
            return;
        }
        if (result && TextUtils.isEmpty(errorMessage)) {
            List listDepts = activity.buildUpdateList(depts, contacts, groups);
            // A null or empty update list shows a toast instead of the update dialog.
            if (listDepts != null && listDepts.size() > 0) {
                activity.showUpdateDialog(listDepts, dept);
            } else {
                activity.showToast("没有找到更新信息");
            }
        } else {
            activity.showToast(activity.getString(R.string.dept_update_failure));
        }
    }

    /**
     * Callers pass a String[] whose first element is the department id.
     */
    protected Object doInBackground(Object aobj[]) {
        return fetchDeptDetail((String[]) aobj);
    }

    protected void onPostExecute(Object obj) {
        onDetailLoaded((Boolean) obj);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("正在加载更新详情...");
        progressDialog.show();
    }

    /**
     * These fields are written by the background work and read in onDetailLoaded after the task
     * completes.
     */
    private List depts;
    private List contacts;
    private List groups;
    private String errorMessage;
    private ProgressDialog progressDialog;
    private CardInfo dept;

}
