/*
 * Sync status as an int code: 0 is not synced, 1 is synced.
 */
package com.welnelio.calendar2.constant;

public enum SyncState {
	NG(0, "未同步"),OK(1, "已同步");
	public int code;
	public String label;
	private SyncState(int code, String label) {
		this.code = code;
		this.label = label;
	}
}
