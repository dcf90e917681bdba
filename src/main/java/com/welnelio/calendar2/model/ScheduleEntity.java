/*
 * Serializable schedule record holding text fields, start and end times in milliseconds with
 * matching formatted text, alarm and rule strings, create, update and sync timestamps, and status,
 * type and level codes. Setting the start or end time also reformats its text copy through
 * DateUtils2, so the numeric and text forms stay paired as long as callers go through those
 * setters. All strings default to empty and all longs to 0, so a fresh instance never returns null
 * from its getters until a setter stores null.
 */
package com.welnelio.calendar2.model;

import java.io.Serializable;
import java.util.Date;

import com.welnelio.calendar2.sync.DateUtils2;

public class ScheduleEntity implements Serializable {
    private String title = "";
    private String location = "";
    private String note = "";
    private String remark = "";
    private String organizer = "";
    private long startTime = 0;
    private String startTimeText = "";
    private long endTime = 0;
    private String endTimeText = "";
    private String alarmString = "";
    private String ruleText = "";
    private String extraInfo = "";
    private long createTime = 0;
    private long updateTime = 0;
    /**
     * Status starts at 1 while type and level start at 0; the class places no other rules on these
     * codes.
     */
    private int status = 1;
    private int type = 0;
    private int level = 0;
    private long syncTime = 0;

    public ScheduleEntity() {

    }

    public String getTitle() {
        return title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * There is no setter for startTimeText, so this is the only place it changes: it is
     * reformatted as yyyy-MM-dd HH:mm:ss from startTime taken as epoch milliseconds. Before the
     * first call the text stays an empty string, not a formatted zero time.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        startTimeText = DateUtils2.formatDate(new Date(startTime), "yyyy-MM-dd HH:mm:ss");
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocation() {
        return location;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same pairing as for the start time: endTimeText is recomputed from endTime on every call.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        endTimeText = DateUtils2.formatDate(new Date(endTime), "yyyy-MM-dd HH:mm:ss");
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNote() {
        return note;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getRemark() {
        return remark;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAlarmString(String alarmString) {
        this.alarmString = alarmString;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setRuleText(String ruleText) {
        this.ruleText = ruleText;
    }

    public String getAlarmString() {
        return alarmString;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getRuleText() {
        return ruleText;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Empty until setStartTime has run at least once.
     */
    public String getStartTimeText() {
        return startTimeText;
    }

    public String getEndTimeText() {
        return endTimeText;
    }

    public long getSyncTime() {
        return syncTime;
    }

}
