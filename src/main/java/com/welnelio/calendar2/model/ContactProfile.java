/*
 * Serializable profile of one contact: name, department, position, several contact channels
 * (email, mobile, fax, address, website), a title, an integer status and a sort index. Every
 * setter stores its argument unchanged and every getter returns the field, with no validation or
 * derived values. Strings stay null until set, so a caller that needs defaults must supply them.
 */
package com.welnelio.calendar2.model;

import java.io.Serializable;

public class ContactProfile implements Serializable {
    private int sortIndex; // 排序参考
    private String name; // 姓名
    private String department; // 机构
    private String position; // 职位
    private String email; // 邮件
    private String mobile; // 手机
    private String fax; // 传真
    private String address; // 地址
    private String website;
    private String title; // 标题
    /**
     * Defaults to 0 when never set, and any int is accepted; the class attaches no meaning to
     * particular values.
     */
    private int status; // 状态

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getFax() {
        return fax;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWebsite() {
        return website;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
