package com.welnelio.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader {

	Handler handler;
	/**
	 * Maps a URL to a SoftReference to its Drawable. The collector may clear the reference, which
	 * turns a cache hit into a fresh download.
	 */
	Map imageCache;

	public AsyncImageLoader(Handler handler) {
		this.handler = handler;
		imageCache = new HashMap();
	}

	/**
	 * 下载图片
	 * 
	 * @param urlString
	 *            图片路径
	 * @return Drawable对象
	 */
	public Drawable downloadDrawable(String urlString) {
		// A null or empty URL returns null without any network access.
		if (TextUtils.isEmpty(urlString))
			return null;

		// 从外部提供地址下载图片

		try {
			// This call blocks; ImageLoadTask runs it on its own thread.
			InputStream is = (InputStream) new URL(urlString).getContent();
			try {
				return Drawable.createFromStream(is, "src");
			} finally {
				if (is != null)
					is.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取图片的Drawable对象，已缓存则直接返回，否则在后台线程下载
	 * 
	 * @param url
	 *            图片地址
	 * @param callback
	 *            图片加载完成的回调接口
	 */
	public void loadImage(String url, DrawableCallback callback) {
		// A hit calls back synchronously with false. A miss starts a new thread, and two misses
		// for the same URL both download.
		SoftReference softReference = (SoftReference) imageCache.get(url);
		Drawable cached = softReference == null ? null : (Drawable) softReference.get();
		if (cached != null) {
			callback.onDrawableLoaded(cached, false);
		} else {
			Thread thread = new Thread(new ImageLoadTask(this, url, callback));
			thread.start();
		}
	}

}
