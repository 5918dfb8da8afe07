/*
 * Puts the image at url into an ImageView through the application's shared BitmapLoader. The
 * bitmap is set at once when the returned container already holds one, and later from the callback
 * when it arrives.
 */
package com.hj.advsdk.util;

import android.widget.ImageView;

import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.hj.advsdk.SdkApp;

public class BitmapUtil {
	public static void bindIcon(final ImageView view, String url) {
		BitmapLoader loader = SdkApp.get().getBitmapLoader();
		BitmapContainer c = loader.get(url, null, new BitmapLoadedCallback(loader, url) {
			@Override
			public void onResponse(BitmapContainer container) {
				// The null checks keep a pending or failed load from clearing an image the view
				// already shows.
				if (container.getBitmap() != null)
					view.setImageBitmap(container.getBitmap());
			}
		}, true);
		if (c.getBitmap() != null)
			view.setImageBitmap(c.getBitmap());
	}
}
