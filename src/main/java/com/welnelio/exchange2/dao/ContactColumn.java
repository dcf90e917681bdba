/*
 * Names the T_Contact columns; ExchangeDao puts each constant's name into SQL text, so renaming
 * one changes the column used.
 */
package com.welnelio.exchange2.dao;

public enum ContactColumn {
	cPK, cId, cName, cPinyin, cSex, cPosition, cExchangeId, cTopDeptId, cDeptId, cTelType1, cTelNumber1, cTelType2, cTelNumber2, cTelType3, cTelNumber3, cTelType4, cTelNumber4, cTelType5, cTelNumber5, cTelType6, cTelNumber6, cSmsNumber, cEmail, cMsn, cLockOrder, cOrder, cAccount, cLastLogTime;
}
