/*
 * Caches the views of one call-log row so CallLogAdapter looks them up once per inflated row and
 * reuses them when the row is recycled.
 */
package com.welnelio.pim;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CallLogViewHolder {

	TextView nameView;
	TextView numberView;
	TextView timeView;
	ImageView faceView;
	ImageView statusView;
	ImageView recoveryIcon;
	LinearLayout recoveryLayout;
	LinearLayout detailLayout;

	protected CallLogViewHolder(CallLogAdapter adapter) {
		this.owner = adapter;
	}

	final CallLogAdapter owner;
}
