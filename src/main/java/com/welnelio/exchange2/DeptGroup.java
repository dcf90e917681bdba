/*
 * Holder for one kind of change under a top department: changeType picks the label, expanded picks
 * the arrow icon, and items holds DeptChange entries.
 */
package com.welnelio.exchange2;

import java.util.List;

class DeptGroup
{

    DeptGroup(DeptModifyShowActivity deptmodifyshowactivity)
    {
        super();
        activity = deptmodifyshowactivity;
    }

    final DeptModifyShowActivity activity;
    int changeType;
    boolean expanded;
    List items;
}
