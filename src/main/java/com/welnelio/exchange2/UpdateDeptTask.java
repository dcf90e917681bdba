/*
 * Background task on the department list screen that downloads the full contents of one department
 * and replaces the local copy. It takes the exchange id, department id and department name as its
 * three execute arguments. It posts a contactslist request for that department to syncUrl, parses
 * the reply with FullSyncHandler and saves the result inside a database transaction. Progress
 * messages go to a ProgressDialog that onPreExecute creates on the activity. The background step
 * returns a "saved:deptId" string, and the UI-thread step splits it to choose between the success
 * path and a failure toast.
 */
package com.welnelio.exchange2;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.welnelio.exchange2.dao.DeptDao;
import com.welnelio.exchange2.dao.ExchangeDao;
import com.welnelio.exchange2.sync.ApiMethod;
import com.welnelio.exchange2.sync.ExchangeXmlBuilder;
import com.welnelio.exchange2.sync.FullSyncHandler;
import com.welnelio.util.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class UpdateDeptTask extends AsyncTask
{

    UpdateDeptTask(DeptListActivity deptlistactivity)
    {
        super();
        activity = deptlistactivity;
    }

    /**
     * Returns "true:id" only when both the delete and the save succeeded; an empty reply, a
     * handler message or any exception inside the try gives "false:id".
     */
    protected String downloadUpdate(String as[])
    {
        boolean saved = false;
        com.welnelio.exchange2.dao.ExchangeDao exchangedao = new ExchangeDao(activity.app.getDatabase());
        com.welnelio.exchange2.dao.DeptDao deptdao = new DeptDao(activity.app.getDatabase());
        // An array with fewer than three entries throws here, outside the try block.
        String exchangeId = as[0];
        String deptId = as[1];
        String deptName = as[2];
        publishProgress(new String[] {
            (new StringBuilder("\u6B63\u5728\u4E0B\u8F7D\u66F4\u65B0\uFF1A")).append(deptName).toString()
        });
        try
        {
            String request = ExchangeXmlBuilder.buildLevelDeptRequest(ExchangeXmlBuilder.loadAccountByExchangeId(activity.app.getDatabase(), new DeviceInfo(activity), exchangeId), ApiMethod.contactslist, "*", deptId);
            String response = ExchangeXmlBuilder.httpPost(activity.syncUrl, request);
            // An empty reply skips parsing and leaves saved false.
            if(!response.equals(""))
            {
                javax.xml.parsers.SAXParser saxparser = activity.saxParserFactory.newSAXParser();
                java.io.InputStream inputstream = new ByteArrayInputStream(response.getBytes());
                FullSyncHandler fullsynchandler = new FullSyncHandler();
                saxparser.parse(inputstream, fullsynchandler);
                // Any message from the handler stops the save and leaves saved false.
                if(fullsynchandler.getMessage() == null)
                {
                    publishProgress(new String[] {
                        (new StringBuilder("\u6B63\u5728\u4FDD\u5B58\u66F4\u65B0\uFF1A")).append(deptName).toString()
                    });
                    // The order SQL is built before deleteDept runs, and it is applied only after
                    // a successful save, outside the transaction.
                    List orderSql = deptdao.buildOrderSql(deptId);
                    // The old rows are deleted and the new data saved in one transaction, which
                    // commits only when the save succeeded; a failed or throwing save keeps the
                    // old rows.
                    SQLiteDatabase database = activity.app.getDatabase().getDatabase();
                    database.beginTransaction();
                    try
                    {
                        // If deleteDept returns false, saveExchange is never called and saved
                        // stays false.
                        if(deptdao.deleteDept(deptId))
                        {
                            saved = exchangedao.saveExchange(fullsynchandler.getExchange(), fullsynchandler.getDepts(), fullsynchandler.getContacts());
                            if(saved)
                                database.setTransactionSuccessful();
                        }
                    }
                    finally
                    {
                        database.endTransaction();
                    }
                    if(saved && orderSql.size() > 0)
                        activity.app.getDatabase().executeBatch(orderSql);
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // For department id 42, a successful save gives "true:42".
        return (new StringBuilder(String.valueOf(String.valueOf(saved)))).append(":").append(deptId).toString();
    }

    protected void onUpdateFinished(String result)
    {
        super.onPostExecute(result);
        // Dismisses the dialog that onPreExecute created, if it is still showing.
        if(activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // The result is split at ':' so as[1] is the department id; an id that contains ':' would
        // be cut at its first colon.
        String as[] = result.split(":");
        if(Boolean.valueOf(as[0]).booleanValue())
        {
            activity.showToast("\u66F4\u65B0\u5B8C\u6210");
            List deptIds = new ArrayList();
            deptIds.add(as[1]);
            // Counts are read before this department's feedback rows are deleted, so the dialog
            // below can still list them.
            List commitCounts = activity.feedbackDao.queryCommitCounts("feedbacknumber", deptIds);
            activity.feedbackDao.deleteFeedback("feedbacknumber", deptIds);
            if(commitCounts.size() > 0)
            {
                StringBuilder sb = new StringBuilder();
                // Each count is appended with a trailing space, so counts 3 and 5 give "3 5 "
                // before the fixed message text.
                for(Iterator iterator = commitCounts.iterator(); iterator.hasNext(); sb.append((new StringBuilder(String.valueOf((String)iterator.next()))).append(" ").toString()));
                StringBuilder message = sb.append("\n\n\u63D0\u4F9B\u53F7\u7801\u7EA0\u9519\u4FE1\u606F\uFF0C \u60A8\u4EEC\u7684\u652F\u6301\u5C31\u662F\u6211\u4EEC\u7684\u52A8\u529B\u3002");
                (new android.app.AlertDialog.Builder(activity)).setTitle("\u611F\u8C22").setMessage(message.toString()).setPositiveButton("\u786E\u5B9A", null).show();
            }
            // Reloads the list with the activity's current list type, parent id and sort order, so
            // the updated department shows.
            activity.createLoadTask(activity.listType).execute(new String[] {
                activity.parentId, activity.sortOrder
            });
        } else
        {
            activity.showToast("\u66F4\u65B0\u5931\u8D25\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8FDE\u63A5\u3002");
        }
    }

    /**
     * Called through onProgressUpdate and shows the latest message in the dialog, so onPreExecute
     * must already have created the dialog.
     */
    protected void showProgress(String as[])
    {
        super.onProgressUpdate(as);
        activity.progressDialog.setMessage(as[0]);
    }

    protected Object doInBackground(Object aobj[])
    {
        return downloadUpdate((String[])aobj);
    }

    protected void onPostExecute(Object obj)
    {
        onUpdateFinished((String)obj);
    }

    /**
     * Runs on the UI thread before downloadUpdate, so the dialog exists when progress messages
     * arrive.
     */
    protected void onPreExecute()
    {
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("\u5F00\u59CB\u4E0B\u8F7D\u66F4\u65B0...");
        activity.progressDialog.show();
    }

    protected void onProgressUpdate(Object aobj[])
    {
        showProgress((String[])aobj);
    }

    final DeptListActivity activity;
}
