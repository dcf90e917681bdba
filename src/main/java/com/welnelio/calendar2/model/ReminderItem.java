/*
 * Serializable reminder holding a priority, a repeat count, a label and a timestamp. The numbers
 * start at 0 and the label at an empty string. Setters store values unchanged, and priority can be
 * written but has no getter here.
 */
package com.welnelio.calendar2.model;

import java.io.Serializable;

public class ReminderItem implements Serializable {
    private int priority = 0; // 级别
    private int repeatCount = 0; // 重复次数
    private String label = ""; // 标签
    private long timestamp = 0;

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
