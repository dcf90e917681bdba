/*
 * Click handler attached to department change rows; its onClick does nothing, so tapping such a
 * row has no effect.
 */
package com.welnelio.exchange2;

import android.view.View;

class DeptItemClickListener2
    implements android.view.View.OnClickListener
{

    DeptItemClickListener2(DeptModifyAdapter deptmodifyadapter)
    {
        super();
        adapter = deptmodifyadapter;
    }

    public void onClick(View view)
    {
    }

    final DeptModifyAdapter adapter;
}
