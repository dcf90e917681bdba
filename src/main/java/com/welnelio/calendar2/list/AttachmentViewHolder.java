/*
 * Holds the name text and the download and open buttons of one attachment row, plus the position
 * that row currently shows.
 */
package com.welnelio.calendar2.list;

import android.widget.ImageButton;
import android.widget.TextView;

public class AttachmentViewHolder {

	public TextView nameView;
	public ImageButton downButton;
	public ImageButton openButton;
	public int position;

	final AttachmentAdapter adapter;

	public AttachmentViewHolder(AttachmentAdapter adapter) {
		this.adapter = adapter;
	}
}
