package com.welnelio.exchange2.dao;

/**
 * Constant names are used verbatim as T_Feedback column names, so renaming one breaks the SQL
 * built from it.
 */
public enum FeedbackColumn {
	/** PK */
	fPK, 
	/** id */
	fId, 
	/** 提交者id */
	fCommitId, 
	/** 提交人 */
	fCommitName, 
	/** 反馈的类型 */
	fType, 
	/** 提交的时间 */
	fTime, 
	/** 预留字段1 */
	fPrivate1, 
	/** 预留字段2*/
	fPrivate2, 
	/** 预留字段3*/
	fPrivate3}
