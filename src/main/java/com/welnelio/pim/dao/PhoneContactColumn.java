/*
 * Names of phone-contact columns; each constant's name is its column spelling.
 */
package com.welnelio.pim.dao;

public  enum PhoneContactColumn
{
  pcId, pcContactsId, pcContactsName, pcPinyin, pcPhoneNo, pcPhoneSource, pcPhoneAllNo, pcSortKey, pcContactsServerId;
}
