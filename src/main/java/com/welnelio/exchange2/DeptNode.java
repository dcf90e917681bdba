/*
 * Holder for one top department on the change screen, with its id, its name and up to three change
 * groups, each null until set.
 */
package com.welnelio.exchange2;

class DeptNode
{

    DeptNode(DeptModifyShowActivity deptmodifyshowactivity)
    {
        super();
        activity = deptmodifyshowactivity;
        deptId = "";
        deptName = "";
        addGroup = null;
        changeGroup = null;
        deleteGroup = null;
    }

    DeptGroup addGroup;
    DeptGroup changeGroup;
    final DeptModifyShowActivity activity;
    DeptGroup deleteGroup;
    String deptId;
    String deptName;
}
