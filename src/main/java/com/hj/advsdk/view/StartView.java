/*
 * Shows a start-page ad image on a black background that also absorbs touches meant for the views
 * below it.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 启动页广告: 全屏图片, 竖屏时铺满, 横屏时按比例居中
 */
public class StartView extends ImageView {

	public StartView(Context context) {
		super(context);
		setBackgroundColor(0xFF000000);
		// 遮住下面的界面, 不让点击穿透
		setClickable(true);
	}

	public void setBitmap(Bitmap b) {
		setImageBitmap(b);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This only runs when the hosting activity handles configuration changes itself. Until the
		// first call, ImageView's default FIT_CENTER applies in any orientation.
		setScaleType(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
				? ScaleType.FIT_CENTER : ScaleType.FIT_XY);
	}
}
