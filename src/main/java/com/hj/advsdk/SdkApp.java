/*
 * Keeps the running Application in a static field so views can reach it through get(). It also
 * converts sizes given for a 480-px-wide design into real pixels or into sp. get() returns null
 * until onCreate has run. The bitmap loader is created once, on first request.
 */
package com.hj.advsdk;

import android.app.Application;
import android.content.Context;

import com.downjoy.android.base.bitmap.BitmapLoader;

/**
 * The application. Layouts are designed for a 480-px-wide screen and scaled to the real width.
 */
public class SdkApp extends Application {
	private static final int DESIGN_WIDTH = 480;
	private static SdkApp sInstance;
	private BitmapLoader mBitmapLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static SdkApp get() {
		return sInstance;
	}

	public int getIntForScalX(int px) {
		// Multiplies before dividing so integer truncation happens only once. For example, 72 on a
		// 1080-px screen gives 72*1080/480 = 162.
		return px * getResources().getDisplayMetrics().widthPixels / DESIGN_WIDTH;
	}

	/**
	 * Scaled as getIntForScalX, in sp for TextView.setTextSize.
	 */
	public float getTextSize(int size) {
		// Dividing by scaledDensity turns the scaled px back into sp, because setTextSize(float)
		// takes sp. For example, 24 on a 720-px screen is 36 px, which is 18 sp at scaledDensity
		// 2.
		return getIntForScalX(size)
				/ getResources().getDisplayMetrics().scaledDensity;
	}

	public int getColorId(Context context, String name) {
		return context.getResources().getIdentifier(name, "color",
				context.getPackageName());
	}

	/**
	 * Synchronized so that callers on different threads share one loader instead of each creating
	 * their own.
	 */
	public synchronized BitmapLoader getBitmapLoader() {
		if (mBitmapLoader == null) {
			mBitmapLoader = new BitmapLoader();
		}
		return mBitmapLoader;
	}
}
