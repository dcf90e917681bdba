/*
 * Plain holder for one department row on the change screen: id, name and old path start empty,
 * while newPath starts null and DeptModifyAdapter shows the two-path form only once it is set.
 */
package com.welnelio.exchange2;

class DeptChange
{

    DeptChange(DeptModifyShowActivity deptmodifyshowactivity)
    {
        super();
        activity = deptmodifyshowactivity;
        deptId = "";
        deptName = "";
        oldPath = "";
        newPath = null;
    }

    final DeptModifyShowActivity activity;
    String deptId;
    String deptName;
    String newPath;
    String oldPath;
}
