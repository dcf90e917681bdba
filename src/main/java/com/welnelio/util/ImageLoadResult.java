/*
 * Posted to the loader's handler so that the callback runs on that handler's thread. It hands over
 * the downloaded Drawable, which is null when the download failed, with true marking a fresh
 * download rather than a cache hit.
 */
package com.welnelio.util;

import android.graphics.drawable.Drawable;

class ImageLoadResult implements Runnable{

	final ImageLoadTask task;
	private final DrawableCallback callback;
	private final Drawable drawable;
	
	
	ImageLoadResult(ImageLoadTask task ,DrawableCallback callback,Drawable drawable){
		this.task = task;
		this.callback = callback;
		this.drawable = drawable;
	}
	
	public void run() {
		callback.onDrawableLoaded(drawable, true);
	}

}
