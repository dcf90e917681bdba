/*
 * Maps attachment file extensions to MIME types as a fixed array of two-element rows, with the
 * extension first and the type second. It is plain data with no lookup method of its own.
 */
package com.welnelio.calendar2.constant;

/**
 * 附件扩展名（小写，带点）与 MIME 类型的对照表
 */
public class MimeTypeTable {
	/**
	 * Several extensions share one type (.htm and .html, .jpg and .jpeg), so a search by type has
	 * more than one answer. A search by extension matches only the lowercase form with its dot, so
	 * "Report.PDF" must become ".pdf" to find "application/pdf".
	 */
	public static final String[][] MIME_TYPES = {
			{ ".doc", "application/msword" },
			{ ".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
			{ ".xls", "application/vnd.ms-excel" },
			{ ".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
			{ ".ppt", "application/vnd.ms-powerpoint" },
			{ ".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
			{ ".pdf", "application/pdf" },
			{ ".txt", "text/plain" },
			{ ".htm", "text/html" },
			{ ".html", "text/html" },
			{ ".xml", "text/xml" },
			{ ".jpg", "image/jpeg" },
			{ ".jpeg", "image/jpeg" },
			{ ".png", "image/png" },
			{ ".gif", "image/gif" },
			{ ".bmp", "image/bmp" },
			{ ".mp3", "audio/x-mpeg" },
			{ ".wav", "audio/x-wav" },
			{ ".mp4", "video/mp4" },
			{ ".3gp", "video/3gpp" },
			{ ".zip", "application/zip" },
			{ ".rar", "application/x-rar-compressed" },
			{ ".apk", "application/vnd.android.package-archive" } };
}
