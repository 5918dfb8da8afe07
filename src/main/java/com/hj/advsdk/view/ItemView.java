/*
 * Builds one list row in code: an icon, a column of three single-line texts taking the leftover
 * width, and two buttons of which only one is visible. The state methods set the action button's
 * word and hide the delete button. onDelelte swaps the two so only the delete button shows, and
 * isOnDelete reads that back from visibility. Owners fill the row through the setters and attach a
 * separate listener to each button.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hj.advsdk.SdkApp;

/**
 * One app row: icon, name, desc, size and an action button whose word follows the app's state;
 * in delete mode a delete button takes its place.
 */
public class ItemView extends LinearLayout {
	private SdkApp mApp = SdkApp.get();
	private ImageView mIcon;
	private TextView mName;
	private TextView mDesc;
	private TextView mSize;
	private Button mButton;
	private Button mDelete;

	public ItemView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = mApp.getIntForScalX(12);
		setPadding(pad, pad, pad, pad);
		mIcon = new ImageView(context);
		addView(mIcon, new LayoutParams(mApp.getIntForScalX(80), mApp.getIntForScalX(80)));
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		mName = text(texts, 26, 0xff000000);
		mDesc = text(texts, 20, 0xff555555);
		mSize = text(texts, 20, 0xff555555);
		// Zero width with weight 1 gives the texts whatever the icon and button leave, so long
		// text is cut with an ellipsis instead of pushing the button off the row.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mButton = button(context, 0xff4a5a6a);
		mDelete = button(context, 0xffc62828);
		mDelete.setText("删除");
		// Until this call both buttons are visible; it hides the delete button and shows 下载.
		onUnDownload();
	}

	private TextView text(LinearLayout parent, int size, int color) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(mApp.getTextSize(size));
		tv.setTextColor(color);
		// A single line with an end ellipsis keeps every row the same height.
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		parent.addView(tv);
		return tv;
	}

	private Button button(Context context, int bg) {
		Button b = new Button(context);
		// Unfocusable, so a ListView row holding it still receives item clicks.
		b.setFocusable(false);
		b.setBackgroundColor(bg);
		b.setTextColor(0xffffffff);
		b.setTextSize(mApp.getTextSize(22));
		// Each button is appended to the row's end, right of the texts; both share that slot,
		// swapped by visibility.
		addView(b, new LayoutParams(mApp.getIntForScalX(100), mApp.getIntForScalX(56)));
		return b;
	}

	private void show(String word) {
		mButton.setText(word);
		mButton.setVisibility(View.VISIBLE);
		mDelete.setVisibility(View.GONE);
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

	public void setFileSize(String size) {
		mSize.setText(size);
	}

	public void setOnButtonClickLinstener(OnClickListener l) {
		mButton.setOnClickListener(l);
	}

	public void setOnDeleteButtonClickLinstener(OnClickListener l) {
		mDelete.setOnClickListener(l);
	}

	public void onUnDownload() {
		show("下载");
	}

	public void onWaiting() {
		show("等待");
	}

	public void onDownloading() {
		show("0%");
	}

	public void setProgress(int progress) {
		// Only the text changes, so 42 shows "42%"; visibility and delete mode stay as they were.
		mButton.setText(progress + "%");
	}

	public void onDownloaded() {
		show("安装");
	}

	public void onInstalled() {
		show("打开");
	}

	public void onDelelte() {
		// The action button is hidden entirely, unlike GameDetailView.onDelete, which keeps both
		// visible.
		mButton.setVisibility(View.GONE);
		mDelete.setVisibility(View.VISIBLE);
	}

	public boolean isOnDelete() {
		return mDelete.getVisibility() == View.VISIBLE;
	}
}
