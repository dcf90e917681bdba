/*
 * Holds one directory contact as a set of string fields, all starting as empty strings rather than
 * null. Equality and hashing rest only on exchangeId and number, so the record can serve as a key
 * in hash-based sets and maps, with one entry per such pair; every other field is ignored when
 * comparing.
 */
package com.welnelio.exchange2.model;

public class ContactRecord {
    private String name = "";

    private String pinyin = "";

    private String exchangeId = "";

    private String department = "";

    private String position = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof ContactRecord) {
            ContactRecord temp = (ContactRecord) o;
            // Both exchangeId and number must be non-null here, since equals is called on this
            // record's values; the empty-string defaults satisfy that until a setter stores null.
            if (getExchangeId().equals(temp.getExchangeId())
                    && getNumber().equals(temp.getNumber())) {
                result = true;
            }
        }
        return result;
    }

    private String company="";

    private String remark="";

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    private String number="";

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields equals compares, so equal records hash alike: with exchangeId
        // hash h and number hash n the result is (h + 357) * 17 + n, in int arithmetic that wraps
        // on overflow.
        return (((getExchangeId().hashCode() + 357) * 17) + getNumber()
                .hashCode());
    }
}
