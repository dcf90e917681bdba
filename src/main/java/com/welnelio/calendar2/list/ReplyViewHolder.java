/*
 * Caches the three text views of a reused reply row and the adapter that created it.
 */
package com.welnelio.calendar2.list;

import android.widget.TextView;

public class ReplyViewHolder {
	
	public TextView contentText;

	public TextView nameText;

	public TextView timeText;

	final ReplyAdapter adapter;

	public ReplyViewHolder(ReplyAdapter adapter) {
		this.adapter = adapter;
	}
}
