/*
 * Builds the detail page of one app in code. A top bar sits above a scrolling body that holds the
 * icon and texts, an action button, a delete button, the description, and a horizontal strip of
 * snapshots. The owner fills the content through the setters and moves the action button through
 * 下载, 等待, percentage, 安装 and 打开 with the matching on methods, each of which also hides the delete
 * button. Delete mode is read back from the delete button's visibility, so no separate flag can
 * disagree with the screen.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hj.advsdk.SdkApp;
import com.hj.advsdk.util.BitmapUtil;

/**
 * The detail screen of one app: a top bar with 返回, icon, name, category, size, score, the
 * action button (and in delete mode a delete button), desc and snapshots.
 */
public class GameDetailView extends LinearLayout {
	/**
	 * Field initializers run before the constructor body, so the helper methods can use this
	 * during construction.
	 */
	private SdkApp mApp = SdkApp.get();
	private TextView mBack;
	private ImageView mIcon;
	private TextView mName;
	private TextView mCategroy;
	private TextView mSize;
	private TextView mScore;
	private TextView mDesc;
	private Button mButton;
	private Button mDelete;
	private LinearLayout mSnapshots;

	public GameDetailView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		int pad = mApp.getIntForScalX(16);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xff4a5a6a);
		// The bar is 72 design px high, the same height as GameListActivity's title.
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, mApp.getIntForScalX(72)));
		mBack = text(bar, 24, 0xffffffff);
		mBack.setText("返回");
		mBack.setGravity(Gravity.CENTER);
		// text() has already added the view with wrap_content params, so the height is changed
		// afterwards to fill the bar and make the whole bar height tappable.
		mBack.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		mBack.setPadding(pad, 0, pad, 0);
		// This title view is not kept; only its text is set.
		text(bar, 26, 0xffffffff).setText("应用详情");

		ScrollView scroll = new ScrollView(context);
		// MATCH_PARENT gives the scroll view the space left below the bar.
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(VERTICAL);
		body.setPadding(pad, pad, pad, pad);
		// A ScrollView takes a single child, so all content goes into body.
		scroll.addView(body);

		LinearLayout head = new LinearLayout(context);
		head.setGravity(Gravity.CENTER_VERTICAL);
		body.addView(head);
		mIcon = new ImageView(context);
		head.addView(mIcon, new LayoutParams(mApp.getIntForScalX(100), mApp.getIntForScalX(100)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		head.addView(texts);
		mName = text(texts, 28, 0xff000000);
		mCategroy = text(texts, 20, 0xff555555);
		mSize = text(texts, 20, 0xff555555);
		mScore = text(texts, 20, 0xff555555);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setPadding(0, pad, 0, pad);
		body.addView(buttons);
		mButton = button(buttons, 0xff4a5a6a);
		// Both buttons are created here; onUnDownloaded at the end of the constructor hides the
		// delete button.
		mDelete = button(buttons, 0xffc62828);
		mDesc = text(body, 22, 0xff333333);
		HorizontalScrollView hs = new HorizontalScrollView(context);
		hs.setPadding(0, pad, 0, 0);
		body.addView(hs);
		mSnapshots = new LinearLayout(context);
		hs.addView(mSnapshots);
		onUnDownloaded();
	}

	/**
	 * The view is added with default params, so it wraps its content; size is in design px, scaled
	 * and converted to sp.
	 */
	private TextView text(LinearLayout parent, int size, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(mApp.getTextSize(size));
		tv.setTextColor(color);
		parent.addView(tv);
		return tv;
	}

	private Button button(LinearLayout parent, int bg) {
		Button b = new Button(getContext());
		b.setBackgroundColor(bg);
		b.setTextColor(0xffffffff);
		b.setTextSize(mApp.getTextSize(24));
		// Each button is 200 by 64 design px, with a 16-design-px gap on its right.
		LayoutParams lp = new LayoutParams(mApp.getIntForScalX(200), mApp.getIntForScalX(64));
		lp.rightMargin = mApp.getIntForScalX(16);
		parent.addView(b, lp);
		return b;
	}

	/**
	 * Every state change goes through here, which also leaves delete mode.
	 */
	private void show(String word) {
		mButton.setText(word);
		mButton.setVisibility(View.VISIBLE);
		mDelete.setVisibility(View.GONE);
	}

	public void setOnBackListener(OnClickListener l) {
		mBack.setOnClickListener(l);
	}

	public ImageView getImageView() {
		return mIcon;
	}

	public void setName(String name) {
		mName.setText(name);
	}

	public void setDesc(String desc) {
		mDesc.setText(desc);
	}

	public void setScore(float score) {
		mScore.setText("评分：" + score);
	}

	public void setFileSize(String size) {
		mSize.setText("大小：" + size);
	}

	public void setCategroy(String categroy) {
		mCategroy.setText("类别：" + categroy);
	}

	/**
	 * Old thumbnails are removed first, so a second call replaces the strip instead of appending;
	 * an empty array leaves it empty.
	 */
	public void setSnapshontArr(String[] urls) {
		mSnapshots.removeAllViews();
		for (String url : urls) {
			ImageView iv = new ImageView(getContext());
			// Right padding inside each 200x320 box spaces the shots apart.
			iv.setPadding(0, 0, mApp.getIntForScalX(10), 0);
			mSnapshots.addView(iv, new LayoutParams(mApp.getIntForScalX(200), mApp.getIntForScalX(320)));
			BitmapUtil.bindIcon(iv, url);
		}
	}

	public void setButtonListener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	public void setButtonLongListener(OnLongClickListener l) {
		mButton.setOnLongClickListener(l);
	}

	public void setOnDeleteButtonClickLinstener(OnClickListener l) {
		mDelete.setOnClickListener(l);
	}

	public void onUnDownloaded() {
		show("下载");
	}

	public void onWaiting() {
		show("等待");
	}

	public void onDownloading() {
		show("0%");
	}

	public void setProgress(int progress) {
		// Changes only the text; 42 shows "42%". It neither shows a hidden button nor leaves
		// delete mode.
		mButton.setText(progress + "%");
	}

	public void onDownloaded() {
		show("安装");
	}

	public void onInstalled() {
		show("打开");
	}

	/** Shows the delete button beside the action button, whose long press leaves this mode. */
	public void onDelete(String word) {
		mDelete.setText(word);
		// Unlike ItemView, the action button stays visible beside it.
		mDelete.setVisibility(View.VISIBLE);
	}

	public boolean isOnDelete() {
		return mDelete.getVisibility() == View.VISIBLE;
	}
}
