/*
 * Maps read status to an int code, 0 for unread and 1 for read.
 */
package com.welnelio.calendar2.constant;

/**
 * 阅读状态
 * 
 */
public enum ReadState {
	UNREAD(0, "未读"),
	READ(1, "已读");
	
	public int code;
	public String label;
	
	private ReadState(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
