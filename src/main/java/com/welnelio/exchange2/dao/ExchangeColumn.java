package com.welnelio.exchange2.dao;

/**   
 * @Description:  exchange表列定义
 */
public enum ExchangeColumn {
    ePK,
	eId,//交换Id
	eName,//交换名称
	ePinyin,//交换拼音
	eExchangeNumber,//交换号码
	eOrder,//交换排序
	eModifyCount,//版本号
	eContactsCount,//交换通讯录数量
	eServerContactsCount;
}
