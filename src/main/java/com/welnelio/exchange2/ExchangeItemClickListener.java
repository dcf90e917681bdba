/*
 * Click handler for top department rows on the change screen; onClick is empty, so tapping such a
 * row does nothing.
 */
package com.welnelio.exchange2;

import android.view.View;

class ExchangeItemClickListener
    implements android.view.View.OnClickListener
{

    ExchangeItemClickListener(DeptModifyAdapter deptmodifyadapter)
    {
        super();
        adapter = deptmodifyadapter;
    }

    public void onClick(View view)
    {
    }

    final DeptModifyAdapter adapter;
}
