/*
 * Background task that rebuilds the change screen's flat list through buildFlatList, then sends
 * message 1 to the activity's handler so the adapter redraws.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;
import android.os.Message;

class RefreshDeptTask extends AsyncTask
{

    RefreshDeptTask(DeptModifyShowActivity deptmodifyshowactivity)
    {
        super();
        activity = deptmodifyshowactivity;
    }

    /**
     * The execute arguments are ignored; the activity comes from the constructor.
     */
    protected Object doInBackground(Object aobj[])
    {
        activity.buildFlatList();
        return null;
    }

    protected void onPostExecute(Object obj)
    {
        Message message = new Message();
        message.what = 1;
        activity.handler.sendMessage(message);
        super.onPostExecute(obj);
    }

    final DeptModifyShowActivity activity;
}
