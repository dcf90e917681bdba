package com.welnelio.exchange2.sync;

/**
 * Keys for the maps built by DeptChangeHandler. oldfullname is set only on updated depts.
 */
public enum DeptFieldName {
	topdeptid,		// 顶部部门ID
	deptid,			// 部门ID
	fullname,		// 全名
	oldfullname		// 旧的全名
}
