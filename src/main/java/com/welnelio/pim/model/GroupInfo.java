/*
 * Holder for one group row: id, name, pinyin and display order. GroupDao fills it from T_Group in
 * getGroup and reads it for insert and update; defaults are 0 and empty strings.
 */
package com.welnelio.pim.model;

public class GroupInfo {
  private int id = 0;

  private String name = "";

  private String pinyin = "";

  private int order = 0;

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setPinyin(String pinyin) {
    this.pinyin = pinyin;
  }

  public void setOrder(int order) {
    this.order = order;
  }

  public String getPinyin() {
    return this.pinyin;
  }

  public int getOrder() {
    return this.order;
  }
}
