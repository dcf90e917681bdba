/*
 * Caches one recipient row's views plus the list position last bound to it, shared by the adapter
 * and the delete listener.
 */
package com.welnelio.other;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class BulkSmsViewHolder2 {
	ImageView icon;
	TextView nameView;
	TextView numberView;
	Button deleteButton;
	int position;
	final BulkSmsActivity activity;

	BulkSmsViewHolder2(BulkSmsActivity bulksmsactivity) {
		super();
		activity = bulksmsactivity;
	}
}
