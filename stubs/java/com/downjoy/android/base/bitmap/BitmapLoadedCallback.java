/*
 * Stand-in for the Downjoy base library's image loader (outside code that can't be had here):
 * told on the main thread when BitmapLoader has fetched an image.
 */
package com.downjoy.android.base.bitmap;

public abstract class BitmapLoadedCallback {
	protected final BitmapLoader loader;
	protected final String url;

	public BitmapLoadedCallback(BitmapLoader loader, String url) {
		this.loader = loader;
		this.url = url;
	}

	public abstract void onResponse(BitmapContainer container);
}
