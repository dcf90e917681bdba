/*
 * Runs on a new thread for each loadImage call that misses the cache. It downloads the URL, caches
 * a successful result under a SoftReference, and then posts an ImageLoadResult to the loader's
 * handler.
 */
package com.welnelio.util;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

class ImageLoadTask implements Runnable{
	
	final AsyncImageLoader loader;
	
	private final String url;
	private final DrawableCallback callback;
	ImageLoadTask(AsyncImageLoader loader,String url,DrawableCallback callback){
		this.loader = loader;
		this.url = url;
		this.callback = callback;
	}
	
	public void run() {
		Drawable drawable = loader.downloadDrawable(url);
		// Failed downloads are not cached, so the next request for the same URL tries again; the
		// callback is still posted, with null.
		if (drawable != null) {
			SoftReference softReference = new SoftReference(drawable);
			loader.imageCache.put(url, softReference);
		}
		// 在handler中执行回调方法
		loader.handler.post(new ImageLoadResult(this, callback, drawable));
	}

}
