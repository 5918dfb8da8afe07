/*
 * Caches the screen width in pixels, read from an activity's default display. It reads 0 until
 * init runs and again after destroy.
 */
package com.hj.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class UiUtil {
	private static int sScreenWidth;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		sScreenWidth = dm.widthPixels;
	}

	public static int getScreenWidth() {
		return sScreenWidth;
	}

	public static void destroy() {
		sScreenWidth = 0;
	}
}
