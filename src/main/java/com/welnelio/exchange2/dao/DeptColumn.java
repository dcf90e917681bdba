/*
 * Names the T_Dept columns; ExchangeDao puts each constant's name directly into SQL text.
 */
package com.welnelio.exchange2.dao;

public enum DeptColumn {
	dPK, dId, dExchangeId, dParentDeptId, dName, dPinyin, dOrder, dSyncTime, dModifyCount, dLockOrder, dContactsCount, count, total, dExt;
}
