/*
 * Stand-in for the Downjoy base library's image loader (outside code that can't be had here):
 * a memory cache in front of an HTTP fetch on a background thread.
 */
package com.downjoy.android.base.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader {
	private final Map<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns at once: with the cached bitmap, and then the callback is not called, or else with
	 * defaultBitmap while the url is fetched; the callback then gets the result (null on failure).
	 */
	public BitmapContainer get(final String url, Bitmap defaultBitmap,
			final BitmapLoadedCallback callback, final boolean cache) {
		synchronized (mCache) {
			Bitmap cached = mCache.get(url);
			if (cached != null) {
				return new BitmapContainer(cached);
			}
		}
		final BitmapContainer container = new BitmapContainer(defaultBitmap);
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
				}
				if (bitmap != null && cache) {
					synchronized (mCache) {
						mCache.put(url, bitmap);
					}
				}
				final Bitmap result = bitmap;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						container.bitmap = result;
						if (callback != null) {
							callback.onResponse(container);
						}
					}
				});
			}
		}.start();
		return container;
	}
}
