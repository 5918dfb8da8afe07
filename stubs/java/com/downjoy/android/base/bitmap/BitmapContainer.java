/*
 * Stand-in for the Downjoy base library's image loader (outside code that can't be had here):
 * what BitmapLoader.get hands back.
 */
package com.downjoy.android.base.bitmap;

import android.graphics.Bitmap;

public class BitmapContainer {
	Bitmap bitmap;

	BitmapContainer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
