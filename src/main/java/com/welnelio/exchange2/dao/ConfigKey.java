package com.welnelio.exchange2.dao;

/**
 * Constant names are stored verbatim as cKey, so renaming one loses its saved value. IMChatAccount
 * and ChatAndSmsMode are also written by literal name in AccountDao.resetForAccount.
 */
public enum ConfigKey {
	AppFirst,// 初次运行
	Theme,// 主题皮肤/
	VersionNotice,// 版本更新通知
	VersionInterval,// 版本检测间隔
	VersionTime,// 版本最后检测时间
	DeptNotice,// 组织结构更新通知
	DeptInterval,// 组织结构检测间隔
	DeptTime,// 组织结构最后检测时间
	SyncNotice,// 联系人同步更新通知
	SyncInterval,// 联系人同步检测间隔
	SyncTime,// 联系人同步最后检测时间
	DialList,// 邮箱切换，增加单独拨打、短信,值:0,1
	SmsPrefix,// 短信前缀:DEFAULT(使用账户昵称),CUSTOM(自定义):名称
	ExchangeSearch,
	Sleep,// 屏幕锁屏:360000,60000,180000,300000,600000
	AutoSyncContacts,
	SecretaryAuth,// 秘书管理模块授权
	SecretarySetting,// 1:日程安排关联电话联系人,2:自动加为外部联系人
	DeptOrderType, // 通讯录组织结构成员排序类型
	PimOrderType, // 日程记录、任务记录、笔记管理、文件管理等模块排序类型
	IMChatAccount, // 即时通信台帐
	IMChatStatusNotice, // 即时通信状态通知
	ChatAndSmsMode, // 聊天与短信模式
	HotDeptSwitch, // 高管通讯录-启用后台刷新并推送数据开关
	HotDeptTime, //高管通讯录-后台推送间隔时间
	DeptExUpgradeTime; // 组织架构云同步上一次检查升级时间
}
