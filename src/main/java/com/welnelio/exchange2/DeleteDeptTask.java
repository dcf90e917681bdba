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
     * aobj[0] must be a Context whose application is ExchangeApp. It is also kept for the toast
     * afterwards.
     */
    protected Intent deleteAndBuildIntent(Object aobj[])
    {
        context = (Context)aobj[0];
        if(activity.deletedDeptIds != null && activity.deletedDeptIds.size() > 0)
        {
            ExchangeApp exchangeapp = (ExchangeApp)context.getApplicationContext();
            DatabaseManager databasemanager = exchangeapp.getDatabase();
            // Ids are deduplicated so each department's delete statements are built once. All
            // statements run in one batch.
            HashSet hashset = new HashSet();
            hashset.addAll(activity.deletedDeptIds);
            Object aobj1[] = hashset.toArray();
            ArrayList arraylist = new ArrayList();
            int i = aobj1.length;
            for(int j = 0; j < i; j++)
            {
                Object obj = aobj1[j];
                DeptDao deptdao = new DeptDao(databasemanager);
                arraylist.addAll(activity.buildDeleteSql(deptdao, obj.toString()));
            }

            databasemanager.executeBatch(arraylist);
        }
        Bundle bundle = new Bundle();
        ArrayList arraylist1 = new ArrayList();
        // Builds one entry per top department in modifyItems.
        for(Iterator iterator = activity.modifyItems.iterator(); iterator.hasNext();)
        {
            DeptNode deptnode = (DeptNode)iterator.next();
            ArrayList arraylist2 = new ArrayList();
            if(deptnode.addGroup != null && deptnode.addGroup.items != null)
            {
                for(Iterator iterator1 = deptnode.addGroup.items.iterator(); iterator1.hasNext();)
                    arraylist2.add(((DeptChange)iterator1.next()).deptId);

            }
            if(deptnode.changeGroup != null && deptnode.changeGroup.items != null)
            {
                for(Iterator iterator2 = deptnode.changeGroup.items.iterator(); iterator2.hasNext();)
                    arraylist2.add(((DeptChange)iterator2.next()).deptId);

            }
            // Added and changed ids are deduplicated, so HashSet order decides their order in the
            // entry.
            HashSet hashset1 = new HashSet();
            hashset1.addAll(arraylist2);
            Object aobj2[] = hashset1.toArray();
            StringBuilder stringbuilder = new StringBuilder();
            StringBuilder stringbuilder1 = new StringBuilder();
            int k = aobj2.length;
            for(int l = 0; l < k; l++)
            {
                Object obj1 = aobj2[l];
                if(stringbuilder.length() > 0)
                    stringbuilder.append(",");
                stringbuilder.append(obj1.toString());
                if(stringbuilder1.length() > 0)
                    stringbuilder1.append(",");
                // Every count is the top department's count, so the two lists match in length.
                // Example: top "T1" with changed "a" and "b" and count 3 gives "T1|a,b|3,3". A
                // node with no changes gives "T1||".
                stringbuilder1.append(String.valueOf(activity.getChangeCount(deptnode.deptId)));
            }

            // entry format: topDeptId|changedDeptIds|changeCounts
            arraylist1.add((new StringBuilder(String.valueOf(deptnode.deptId))).append("|").append(stringbuilder.toString()).append("|").append(stringbuilder1.toString()).toString());
        }

        Intent intent = new Intent(context, UpdateContactsActivity.class);
        bundle.putStringArrayList("TopDeptIDList", arraylist1);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Opens the update screen and closes this one. The toast uses the stored context, and 0 is
     * Toast.LENGTH_SHORT.
     */
    protected void onDeleteFinished(Intent intent)
    {
        super.onPostExecute(intent);
        activity.startActivity(intent);
        activity.finish();
        int i = activity.getDeleteCount();
        Toast.makeText(context, (new StringBuilder("\u5DF2\u7ECF\u5220\u9664 ")).append(i).append(" \u4E2A\u90E8\u95E8\u3002").toString(), 0).show();
    }

    protected void onPostExecute(Object obj)
    {
        onDeleteFinished((Intent)obj);
    }

    final DeptModifyShowActivity activity;
    private Context context;
}
