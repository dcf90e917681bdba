/*
 * Caches a row's picture, name and badge views so ChannelAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.welnelio.exchange2.im.cache;

import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

final class ViewHolder {
	final ChannelAdapter adapter;
	ImageView picture;
	TextView nameView;
	BadgeView badge;

	ViewHolder (ChannelAdapter adapter) {
	    this.adapter = adapter;
	}
}
