/*
 * Background task started by the save button of the department change screen. It deletes the
 * departments the activity marked for deletion, then opens the update screen with a summary of
 * added and changed departments. Deletion asks the activity for SQL for each distinct department
 * id and runs all of it in one batch. The summary is a list of strings, one per top department
 * node, passed in the intent under TopDeptIDList. The Context given as the first execute argument
 * is kept in a field because the toast after completion uses it.
 */
package com.welnelio.exchange2;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.welnelio.base.ExchangeApp;
import com.welnelio.database.DatabaseManager;
import com.welnelio.exchange2.dao.DeptDao;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

class DeleteDeptTask extends AsyncTask
{

    DeleteDeptTask(DeptModifyShowActivity deptmodifyshowactivity)
    {
        super();
        activity = deptmodifyshowactivity;
    }

    protected Object doInBackground(Object aobj[])
    {
        return deleteAndBuildIntent(aobj);
    }

    /**
     * Expects a Context at index 0 of the argument array; SaveClickListener passes the activity
     * itself.
     */
    protected Intent deleteAndBuildIntent(Object aobj[])
    {
        context = (Context)aobj[0];
        // A null or empty deletion list skips the database, but the intent is still built.
        if(activity.deletedDeptIds != null && activity.deletedDeptIds.size() > 0)
        {
            ExchangeApp exchangeapp = (ExchangeApp)context.getApplicationContext();
            DatabaseManager databasemanager = exchangeapp.getDatabase();
            // The HashSet drops duplicate ids, so each department's delete SQL is generated once;
            // the batch then follows the set's iteration order, not the original list order.
            HashSet uniqueDeptIds = new HashSet();
            uniqueDeptIds.addAll(activity.deletedDeptIds);
            Object deptIds[] = uniqueDeptIds.toArray();
            ArrayList sqls = new ArrayList();
            int i = deptIds.length;
            for(int j = 0; j < i; j++)
            {
                Object deptId = deptIds[j];
                DeptDao deptdao = new DeptDao(databasemanager);
                sqls.addAll(activity.buildDeleteSql(deptdao, deptId.toString()));
            }

            // All statements go to executeBatch together, only after every id has been turned into
            // SQL.
            databasemanager.executeBatch(sqls);
        }
        Bundle bundle = new Bundle();
        ArrayList entries = new ArrayList();
        for(Iterator iterator = activity.modifyItems.iterator(); iterator.hasNext();)
        {
            DeptNode deptnode = (DeptNode)iterator.next();
            // Ids from the add group and the change group are gathered together; a department
            // found in both appears once after the set step below.
            ArrayList changedIds = new ArrayList();
            if(deptnode.addGroup != null && deptnode.addGroup.items != null)
            {
                for(Iterator addIterator = deptnode.addGroup.items.iterator(); addIterator.hasNext();)
                    changedIds.add(((DeptChange)addIterator.next()).deptId);

            }
            if(deptnode.changeGroup != null && deptnode.changeGroup.items != null)
            {
                for(Iterator changeIterator = deptnode.changeGroup.items.iterator(); changeIterator.hasNext();)
                    changedIds.add(((DeptChange)changeIterator.next()).deptId);

            }
            HashSet uniqueChangedIds = new HashSet();
            uniqueChangedIds.addAll(changedIds);
            Object changedIdArray[] = uniqueChangedIds.toArray();
            // For node 10 with changed ids 21 and 22, the entry becomes 10|21,22| followed by one
            // count per id; a node with no adds or changes gives 10||.
            StringBuilder idList = new StringBuilder();
            StringBuilder countList = new StringBuilder();
            int k = changedIdArray.length;
            for(int l = 0; l < k; l++)
            {
                Object changedId = changedIdArray[l];
                // A separator goes before every element except the first, so ids 21 and 22 give
                // "21,22".
                if(idList.length() > 0)
                    idList.append(",");
                idList.append(changedId.toString());
                if(countList.length() > 0)
                    countList.append(",");
                countList.append(String.valueOf(activity.getChangeCount(deptnode.deptId)));
            }

            // entry format: topDeptId|changedDeptIds|changeCounts
            entries.add((new StringBuilder(String.valueOf(deptnode.deptId))).append("|").append(idList.toString()).append("|").append(countList.toString()).toString());
        }

        Intent intent = new Intent(context, UpdateContactsActivity.class);
        bundle.putStringArrayList("TopDeptIDList", entries);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Opens the update screen and closes this one. The toast uses the stored context.
     */
    protected void onDeleteFinished(Intent intent)
    {
        super.onPostExecute(intent);
        activity.startActivity(intent);
        activity.finish();
        // getDeleteCount is read after finish(); finish only schedules the close, so the
        // activity's fields are still readable here.
        int deleteCount = activity.getDeleteCount();
        Toast.makeText(context, (new StringBuilder("\u5DF2\u7ECF\u5220\u9664 ")).append(deleteCount).append(" \u4E2A\u90E8\u95E8\u3002").toString(), Toast.LENGTH_SHORT).show();
    }

    protected void onPostExecute(Object obj)
    {
        onDeleteFinished((Intent)obj);
    }

    final DeptModifyShowActivity activity;
    /**
     * Set in the background method and read in onDeleteFinished; it stays null until
     * doInBackground runs.
     */
    private Context context;
}
