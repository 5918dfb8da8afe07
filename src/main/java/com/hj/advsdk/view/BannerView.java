/*
 * Lays out a banner ad: an image filling the whole view and a small close label in the top-right
 * corner above it. The owner supplies the picture and decides what closing does.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hj.advsdk.SdkApp;

/**
 * 横幅广告: 图片及右上角的关闭
 */
public class BannerView extends RelativeLayout {
	private ImageView mImageView;
	private TextView mClose;

	public BannerView(Context context) {
		super(context);
		SdkApp app = SdkApp.get();
		mImageView = new ImageView(context);
		// FIT_XY fills the banner exactly, ignoring the image's aspect ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mClose = new TextView(context);
		mClose.setText("关闭");
		mClose.setTextSize(app.getTextSize(18));
		mClose.setTextColor(0xFFFFFFFF);
		// Half-transparent black keeps the white label readable over any image.
		mClose.setBackgroundColor(0x80000000);
		int p = app.getIntForScalX(6);
		mClose.setPadding(p, p, p, p);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_TOP);
		lp.addRule(ALIGN_PARENT_RIGHT);
		// Added after the image, so in this RelativeLayout it draws on top and receives touches
		// first.
		addView(mClose, lp);
	}

	public void setBanner(Bitmap b) {
		mImageView.setImageBitmap(b);
	}

	public void setOnBackListener(OnClickListener l) {
		mClose.setOnClickListener(l);
	}
}
