/*
 * Column names of T_Group; GroupDao uses each constant's name as SQL text.
 */
package com.welnelio.pim.dao;

public  enum GroupColumn
{
  gId, gGroupName, gGroupPinyin, gOrder;
}
