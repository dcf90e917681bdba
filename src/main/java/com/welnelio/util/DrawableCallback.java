package com.welnelio.util;

import android.graphics.drawable.Drawable;

/**
 * Called when a drawable load finishes; fresh tells whether it was just downloaded (false for a
 * cached one). The drawable is null when the download failed.
 */
public interface DrawableCallback {
	
	void onDrawableLoaded(Drawable drawable, boolean fresh);
	
}
