package com.welnelio.other;

import android.graphics.drawable.Drawable;

import com.welnelio.util.DrawableCallback;

/**
 * Puts a loaded icon drawable into a plugin row's image view. Null drawables are ignored, and when
 * alwaysCache is true the adapter is also told to redraw its rows.
 */
class IconLoadCallback implements DrawableCallback {
	final PlugManagerAdapter adapter;
	private final PlugItemView itemView;

	IconLoadCallback(final PlugManagerAdapter adapter, final PlugItemView itemView) {
		this.adapter = adapter;
		this.itemView = itemView;
	}

	@Override
	public void onDrawableLoaded(Drawable drawable, boolean alwaysCache) {
		if (drawable != null) {
			itemView.icon.setImageDrawable(drawable);
			if (alwaysCache) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
