/*
 * Caches the child views of one change-screen row so DeptModifyAdapter can rebind a recycled row
 * without searching the view tree again; the three layouts are the row's mutually exclusive
 * sections.
 */
package com.welnelio.exchange2;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class DeptViewHolder
{

    DeptViewHolder(DeptModifyShowActivity deptmodifyshowactivity)
    {
        super();
        activity = deptmodifyshowactivity;
    }

    LinearLayout actionLayout;
    ImageView actionFlag;
    TextView actionText;
    final DeptModifyShowActivity activity;
    LinearLayout deptLayout;
    TextView deptText;
    LinearLayout exchangeLayout;
    TextView exchangeText;
}
