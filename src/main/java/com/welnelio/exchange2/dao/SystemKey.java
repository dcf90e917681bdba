/*
 * Keys of the T_System table; SystemDao uses each constant's name as the sKey text, so renaming a
 * constant makes it refer to a different row.
 */
package com.welnelio.exchange2.dao;

public enum SystemKey {
	/** 同步地址 */
	SyncUrl,
	/** 版本更新地址 */
	UpdateUrl,
	/** 皮肤更新地址 */
	ThemeUrl,
	/** 客户端当前版本号 */
	AppVersion, 
	/** 通话记录同步时间戳 */
	SyncCallLogTimestamp,
	/** PIM是否需要全量同步 */
	PimSyncFull,
	/** 上次PIM同步时间 */
	LastPimSyncTime, 
	/** PIM通话记录最后备份时间 */
	PimCallLogBackupTime, 
	/** PIM通话记录最后恢复时间 */
	PimCallLogRestoreTime, 
	/** PIM短信最后备份时间 */
	PimSmsBackupTime, 
	/** PIM短信最后恢复时间 */
	PimSmsRestoreTime,
	HelpMaskCalls,
	HelpMaskPim,
	HelpMaskDept1,
	HelpMaskDept2,
	HelpMaskMore,
	HelpMaskSms1,
	HelpMaskSms2,
	FlicherCalls,
	FlicherDownload,
	FlicherJianpin,
	FlicherOrder,
	GetAccountSms,
	GetValidcode,
	/** 是否已注册到日历 */
	RegisterToCalendar,
	/** IMSI号码 */
	IMSI,
	/** 客户端销毁时间戳 */
	DestroyTimestamp,
	/** 上次发送客户端操作缓存的时间戳 */
	SendClientOperateCacheTimestamp,
	ScheduleAccessTime,
	AssistantResetTime,
	VerifyAccount}
