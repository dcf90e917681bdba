/*
 * Downloads and stores fresh contacts for each department the user ticked. onPreExecute creates a
 * new horizontal progress dialog sized from selectedIndex. On the background thread doUpdate posts
 * one request per department, parses the reply with FullSyncHandler, and replaces the stored
 * department in a transaction, publishing progress before each download and each save.
 * showUpdateResult then reports the total, shows and clears the stored correction numbers for
 * those departments, and UpdateResultDialogListener closes the activity.
 */
package com.welnelio.exchange2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.welnelio.base.LogUtil;
import com.welnelio.util.DeviceInfo;
import com.welnelio.exchange2.dao.DeptColumn;
import com.welnelio.exchange2.dao.ExchangeColumn;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.dao.FeedbackDao;
import com.welnelio.exchange2.model.KeyValue;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.FullSyncHandler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;

/**
 * 更新联系人
 * 
 */
class UpdateContactsTask extends AsyncTask {
    /**
     * Set in doUpdate and read again by showUpdateResult to collect the department ids.
     */
    private List pendingItems;
    final UpdateContactsActivity activity;

    UpdateContactsTask(UpdateContactsActivity uc) {
        super();
        activity = uc;
    }

    protected String doUpdate(List... list) {
        pendingItems = list[0];

        ExchangeDao exchangeDao = new ExchangeDao(activity.app.getDatabase());

        DeviceInfo deviceInfo = new DeviceInfo(activity);
        // This failure text is returned only when the list is empty; once the loop runs, the
        // completion text replaces it, even with zero successes.
        String responseXml, content = "更新失败，请检查网络连接";
        Map<String, Object> rootItem;
        KeyValue message;
        ByteArrayInputStream tInputStringStream;
        FullSyncHandler contactsHandler = null;
        List<String> sqlList;
        int publishCount = 0, updatedCount = 0;
        if (pendingItems.size() > 0) {
            // publishCount rises once per item here and once more after a successful parse, giving
            // two steps per department to match the bar's max.
            for (Iterator it = pendingItems.iterator(); it.hasNext(); publishCount++, rootItem = null, responseXml = null, message = null, tInputStringStream = null, contactsHandler = null, sqlList = null) {
                rootItem = (Map<String, Object>) it.next();

                // For two departments that both succeed the steps are download 0, save 1, download
                // 2, save 3, ending at 4, which equals the max; if the first fails parsing, the
                // second shows download 1 and save 2, and the bar stops short of the max.
                publishProgress(new String[]{"正在下载更新："
                        + rootItem.get(DeptColumn.dName.toString()).toString(), String.valueOf(publishCount)});
                
                // 组装更新请求，没有返回内容时放弃处理
                String updateQeustXml = ExchangeXmlBuilder.buildLevelDeptRequest(
                        ExchangeXmlBuilder.loadAccountByExchangeId(activity.app.getDatabase(), deviceInfo, rootItem
                                .get(ExchangeColumn.eId.toString()).toString()), ApiMethod.contactslist, "*",
                        rootItem.get(DeptColumn.dId.toString()).toString());
                // An empty reply skips the department with no progress beyond the download step.
                if (!(responseXml = ExchangeXmlBuilder.httpPost(activity.syncUrl, updateQeustXml)).equals("")) {
                    try {
                        SAXParser parser = activity.parserFactory.newSAXParser();
                        tInputStringStream = new ByteArrayInputStream(responseXml.getBytes());
                        contactsHandler = new FullSyncHandler();
                        parser.parse(tInputStringStream, contactsHandler);

                        // 如果处理过程中有错误，放弃保存
                        if ((message = contactsHandler.getMessage()) != null) {
                            LogUtil.debug(message.getValue());
                        } else {
                            publishCount++;
                            
                            
                            String curDeptPk = rootItem.get(DeptColumn.dId.toString()).toString();
                            // The ordering statements are built before the department is deleted
                            // and run only after a committed save.
                            sqlList = activity.accountDao.buildOrderSql(curDeptPk);
                            // Deleting and saving run in one transaction, which commits only when
                            // the save succeeded; a failed or throwing save keeps the stored
                            // department.
                            boolean saved = false;
                            SQLiteDatabase database = activity.app.getDatabase().getDatabase();
                            database.beginTransaction();
                            try {
                                // 删除当前的部门信息
                                if(activity.accountDao.deleteDept(curDeptPk)) {
                                    // 保存新的联系人
                                    publishProgress(new String[]{"正在保存更新："
                                            + rootItem.get(DeptColumn.dName.toString()).toString(),
                                            String.valueOf(publishCount)});
                                    saved = exchangeDao
                                            .saveExchange(contactsHandler.getExchange(), contactsHandler.getDepts(), contactsHandler.getContacts());
                                    if(saved) database.setTransactionSuccessful();
                                }
                            } finally {
                                database.endTransaction();
                            }
                            if(saved) {
                                // The added number is the count carried in the row, not a count of
                                // saved contacts; a row with count "12" adds 12.
                                updatedCount += Integer.parseInt(
                                        rootItem.get(DeptColumn.count.toString()).toString());
                                // 更新排序信息
                                if(sqlList.size()>0) activity.app.getDatabase().executeBatch(sqlList);
                            }
                        }
                    } catch (Exception e) {
                        // An exception in parsing or saving abandons only the current department,
                        // and the loop goes on to the next.
                        e.printStackTrace();
                    }
                    
                }
            }
            content = "更新完成，共成功更新" + updatedCount + "个联系人";
        }

        return content;
    }
    
    protected void showUpdateResult(String s) {
        super.onPostExecute(s);
        if (activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        activity.showToast(s);
        
        FeedbackDao feedbackDao = new FeedbackDao(activity.app.getDatabase());
        
        // Ids are collected from the same rows the update used, whether or not each one succeeded.
        List deptPks = new ArrayList<String>();
        for (Iterator it = pendingItems.iterator(); it.hasNext();) {
            deptPks.add(((Map) it.next()).get(DeptColumn.dId.toString()).toString());
        }
        // The counts are read before deleteFeedback removes those records, so this order is needed
        // for anything to be shown.
        List infoNumbers = feedbackDao.queryCommitCounts("feedbacknumber", deptPks);
        // 显示后清除之前的纠错记录
        feedbackDao.deleteFeedback("feedbacknumber", deptPks);
        
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        StringBuilder msg = new StringBuilder();
        if(infoNumbers.size() > 0) {
            // Each entry gets a trailing space, so ["a","b"] gives "a b " before the thank-you
            // line.
            for(Iterator it = infoNumbers.iterator(); it.hasNext(); msg.append((String)it.next() + " ")){}
            msg.append("\n\n提供号码纠错信息， 你们的支持就是我们的动力。");
        }else {
            msg.append("更新完成，确定关闭更新窗口");
        }
        dialog.setTitle("更新窗口提示")
                .setMessage(msg.toString())
                .setNegativeButton(activity.getString(R.string.dialog_ok), 
                        new UpdateResultDialogListener(this)).create().show();
    }

    /**
     * s[0] is the message and s[1] the progress as an integer string.
     */
    protected void updateProgress(String s[]) {
        super.onProgressUpdate(s);
        activity.progressDialog.setMessage(s[0]);
        activity.progressDialog.setProgress(Integer.parseInt(s[1]));
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return doUpdate((List[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showUpdateResult((String) obj);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new dialog is made on each run, replacing any earlier one stored on the activity.
        activity.progressDialog = new ProgressDialog(activity);
        // The horizontal bar is what setMax and setProgress drive.
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setIcon(android.R.drawable.ic_dialog_info);
        activity.progressDialog.setMessage("开始更新联系人...");
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        // Two steps per ticked department; a selectedIndex of 3 gives a max of 6.
        activity.progressDialog.setMax(activity.selectedIndex * 2);
        activity.progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Object aobj[]) {
        updateProgress((String[]) aobj);
    }

}
