package com.welnelio.util;

import android.graphics.drawable.Drawable;

/**
 * Called when a drawable load finishes; success tells whether loading worked.
 */
public interface DrawableCallback {
	
	void onDrawableLoaded(Drawable drawable, boolean success);
	
}
