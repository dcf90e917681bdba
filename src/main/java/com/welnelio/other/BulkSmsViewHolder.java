/*
 * Caches one list row's name, number and send-button views, its position, and the owning
 * BulkSmsActivity.
 */
package com.welnelio.other;

import android.widget.Button;
import android.widget.TextView;

class BulkSmsViewHolder {
    final BulkSmsActivity activity;
    TextView nameView;
    TextView numberView;
    Button sendButton;
    int position;

    BulkSmsViewHolder(BulkSmsActivity activity) {
        this.activity = activity;
    }
}
