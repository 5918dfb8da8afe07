/*
 * Builds the content of a dialog ad as a vertical column: title, image from imageUrl, description,
 * and two equal-width buttons. The caller passes the Dialog that holds this view because both
 * buttons dismiss it. 查看 first runs the ad's click action through AdvUtil.
 */
package com.hj.advsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.advsdk.SdkApp;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;
import com.hj.advsdk.util.BitmapUtil;

/**
 * 对话框广告: 标题, 图片, 描述, 查看及关闭按钮
 */
public class DialogAdvView extends LinearLayout {

	public DialogAdvView(final Context context, final Dialog dialog,
			final AdvTO to) {
		super(context);
		SdkApp app = SdkApp.get();
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		// 16 design px, used both as padding and as the gap above each part.
		int p = app.getIntForScalX(16);
		setPadding(p, p, p, p);

		TextView title = new TextView(context);
		title.setText(to.title);
		title.setTextSize(app.getTextSize(26));
		title.setTextColor(0xFF000000);
		addView(title);

		ImageView image = new ImageView(context);
		// With a fixed width of 400 design px and wrap_content height, the height follows the
		// image's aspect ratio; for example, an 800x400 image shows as 400x200 design px.
		image.setAdjustViewBounds(true);
		BitmapUtil.bindIcon(image, to.imageUrl);
		LayoutParams lpi = new LayoutParams(app.getIntForScalX(400),
				LayoutParams.WRAP_CONTENT);
		lpi.topMargin = p;
		addView(image, lpi);

		TextView desc = new TextView(context);
		desc.setText(to.desc);
		desc.setTextSize(app.getTextSize(20));
		desc.setTextColor(0xFF333333);
		LayoutParams lpd = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lpd.topMargin = p;
		addView(desc, lpd);

		LinearLayout buttons = new LinearLayout(context);
		Button view = new Button(context);
		view.setText("查看");
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad's action runs first, then the dialog closes.
				AdvUtil.onClickAdvTO(context, to);
				dialog.dismiss();
			}
		});
		Button close = new Button(context);
		close.setText("关闭");
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Zero width with weight 1 on each button splits the row evenly between them.
		buttons.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(close, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LayoutParams lpb = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lpb.topMargin = p;
		addView(buttons, lpb);
	}
}
