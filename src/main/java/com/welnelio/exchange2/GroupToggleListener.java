/*
 * Click handler that flips one group's expanded flag and posts message 0 to the change screen's
 * handler, which rebuilds the flat list in the background and then redraws it.
 */
package com.welnelio.exchange2;

import android.os.Message;
import android.view.View;

class GroupToggleListener
    implements android.view.View.OnClickListener
{

    GroupToggleListener(DeptModifyAdapter deptmodifyadapter, DeptGroup deptgroup)
    {
        super();
        adapter = deptmodifyadapter;
        group = deptgroup;
    }

    public void onClick(View view)
    {
        DeptGroup deptgroup = group;
        boolean flag;
        if(!group.expanded)
            flag = true;
        else
            flag = false;
        deptgroup.expanded = flag;
        // The flag changes before the message is sent, so the later rebuild sees the new state.
        Message message = new Message();
        message.what = 0;
        adapter.activity.handler.sendMessage(message);
    }

    final DeptModifyAdapter adapter;
    private final DeptGroup group;
}
