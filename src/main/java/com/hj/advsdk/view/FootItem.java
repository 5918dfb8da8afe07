/*
 * A list footer row with two states: a spinner with a loading text, or an error text with a retry
 * button. It starts in the loading state. The owner switches between states and supplies the retry
 * handler.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hj.advsdk.SdkApp;

/**
 * The loading row, or the error row with a retry button.
 */
public class FootItem extends LinearLayout {
	private ProgressBar mProgress;
	private TextView mText;
	private Button mButton;

	public FootItem(Context context) {
		super(context);
		SdkApp app = SdkApp.get();
		setGravity(Gravity.CENTER);
		int pad = app.getIntForScalX(20);
		setPadding(pad, pad, pad, pad);
		mProgress = new ProgressBar(context);
		// The spinner is a square of 40 design px on each side.
		addView(mProgress, new LayoutParams(app.getIntForScalX(40), app.getIntForScalX(40)));
		mText = new TextView(context);
		mText.setTextSize(app.getTextSize(24));
		mText.setTextColor(0xff333333);
		mText.setPadding(pad, 0, pad, 0);
		addView(mText);
		mButton = new Button(context);
		mButton.setText("重试");
		// An unfocusable button lets a ListView holding this row still take focus and row clicks.
		mButton.setFocusable(false);
		addView(mButton);
		showLoadingItem();
	}

	public void showLoadingItem() {
		mProgress.setVisibility(View.VISIBLE);
		mText.setText("正在加载...");
		// GONE rather than INVISIBLE, so the row shrinks to the spinner and text.
		mButton.setVisibility(View.GONE);
	}

	public void showLoadedErrorItem() {
		mProgress.setVisibility(View.GONE);
		mText.setText("加载失败");
		// The spinner is removed from the layout, leaving the text and the retry button.
		mButton.setVisibility(View.VISIBLE);
	}

	public void setOnButtonClickLinstener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}
}
