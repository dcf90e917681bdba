/*
 * Holds the child views of one recovery_item row. RecoveryListAdapter fills them once when it
 * inflates the row and keeps the holder in the row's tag.
 */
package com.welnelio.exchange2;

import android.widget.ImageView;
import android.widget.TextView;

class RecoveryViewHolder {
	final RecoveryActivity activity;
	ImageView avatarView;
	TextView nameView;
	TextView numberView;
	TextView deptView;
	TextView repeatCountView;
	TextView timeView;
	ImageView statusIconView;

	RecoveryViewHolder(RecoveryActivity activity) {
		this.activity = activity;
	}
}
