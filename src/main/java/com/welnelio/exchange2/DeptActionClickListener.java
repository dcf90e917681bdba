/*
 * Dialog button handler bound to one department's CardInfo. Whichever button it is attached to, it
 * ignores the button index and starts an UpdateDeptTask. The task receives the department's
 * company, name and phone as its three string parameters, in that order.
 */
package com.welnelio.exchange2;

import android.content.DialogInterface;

import com.welnelio.exchange2.model.CardInfo;

class DeptActionClickListener implements android.content.DialogInterface.OnClickListener {
    final DeptListActivity activity;

    DeptActionClickListener(DeptListActivity deptlistactivity, CardInfo cardinfo) {
        activity = deptlistactivity;
        entry = cardinfo;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        (new UpdateDeptTask(activity)).execute(new String[] {
                entry.getCompany(), entry.getName(), entry.getPhone()
        });
    }

    private final CardInfo entry;

}
