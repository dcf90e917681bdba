/*
 * Click handler that finishes the department change screen it was built with, so any click on its
 * view closes that screen.
 */
package com.welnelio.exchange2;

import android.view.View;

class CloseClickListener3
    implements android.view.View.OnClickListener
{

    CloseClickListener3(DeptModifyShowActivity deptmodifyshowactivity)
    {
        activity = deptmodifyshowactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }

    final DeptModifyShowActivity activity;
}
