/*
 * Only keeps a reference to its week screen; it has no rows or adapter methods of its own.
 */
package com.welnelio.assistant.activity;

/**
 * 一周行程的适配器；行由 ScheduleWeekListTask 直接加入 TableView，这里只保存所属界面
 */
class WeekAdapter {
	final AssistantWeekListActivity activity;

	WeekAdapter(AssistantWeekListActivity activity) {
		this.activity = activity;
	}
}
