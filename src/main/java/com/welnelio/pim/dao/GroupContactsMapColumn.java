package com.welnelio.pim.dao;

/**
 * Group_Contacts 映射表
 */
public enum GroupContactsMapColumn {

    /**
     * 表ID
     */
    gcmId,

    /**
     * 大集合ID
     */
    gcmGroupId,

    /**
     * 关联通讯录ID
     */
    gcmContactsId,

    /**
     * 关联通讯录名称
     */
    gcmContactsName,

    /**
     * 通讯录名称拼音
     */
    gcmPinyin,

    /**
     * 电话号码
     */
    gcmPhoneNo,

    /**
     * 电话号码来源
     */
    gcmPhoneSource,

    /**
     * 大集合组员排序
     */
    gcmOrder

}
