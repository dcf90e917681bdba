/*
 * Error result of a week load: the screen, a code and a message, all in final fields.
 */
package com.welnelio.assistant.activity;

/**
 * ScheduleWeekListTask 的出错结果：code 1 为网络连接异常，0 为其他错误；成功时结果为 null
 */
class WeekListResult {
	final AssistantWeekListActivity activity;
	final int code;
	final String message;

	WeekListResult(AssistantWeekListActivity activity, int code, String message) {
		this.activity = activity;
		this.code = code;
		this.message = message;
	}
}
