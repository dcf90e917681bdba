package com.welnelio.exchange2.dao;

/**
 * Constant names double as literal SQL column names through toString(); renaming one renames the
 * column.
 */
public enum AccountColumn {
	aPK,// 自增长id/
	aExchangeNumber,
	aLoginNumber,// 登录号/
	aPassword,// 密码/
	aName,// 姓名/
	aSex,// 性别/
	aPosition,// 职位/
	aExchangeId,// 邮箱标识
	aExchangeName,// 邮箱
	aDeptId,// 部门Id
	aDeptName,// 部门名
	aDefault,// 是否默认
	aVerifycode,// 验证码
	aContactId,// 关联联系人id
	aTopDeptId,// 布署部门根节点
	aDeptFullName;// 部门全称
}
