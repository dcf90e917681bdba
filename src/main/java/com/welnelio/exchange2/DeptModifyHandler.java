/*
 * Handler on a given looper that drives the change screen's list refresh in two steps. Message 0
 * starts a RefreshDeptTask that rebuilds the flat list off the UI thread, and message 1, sent by
 * that task when it is done, tells the adapter to redraw.
 */
package com.welnelio.exchange2;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DeptModifyHandler extends Handler
{

    DeptModifyHandler(DeptModifyShowActivity deptmodifyshowactivity, Looper looper)
    {
        super(looper);
        activity = deptmodifyshowactivity;
    }

    public void handleMessage(Message message)
    {
        switch(message.what)
        {
        case 0:
        {
            RefreshDeptTask refreshdepttask = new RefreshDeptTask(activity);
            if(refreshdepttask.getStatus() != AsyncTask.Status.RUNNING)
            {
                refreshdepttask.execute(new DeptModifyShowActivity[] {
                    activity
                });
            }
            break;
        }

        case 1:
            activity.adapter.notifyDataSetChanged();
            break;

        // Any other code is passed to the default Handler behaviour.
        default:
            super.handleMessage(message);
            break;
        }
    }

    final DeptModifyShowActivity activity;
}
