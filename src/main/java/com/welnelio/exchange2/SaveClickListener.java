/*
 * Save button handler that starts a DeleteDeptTask, passing the activity as the Context that task
 * reads from its first argument.
 */
package com.welnelio.exchange2;

import android.view.View;

class SaveClickListener
    implements android.view.View.OnClickListener
{

    SaveClickListener(DeptModifyShowActivity deptmodifyshowactivity)
    {
        activity = deptmodifyshowactivity;
    }

    public void onClick(View view)
    {
        (new DeleteDeptTask(activity)).execute(new DeptModifyShowActivity[] {
            activity
        });
    }

    final DeptModifyShowActivity activity;
}
