/*
 * Builds a white page entirely in code: a title bar sized from the 480-px design width and, below
 * it, a list of names. Subclasses change the page only through getTitleText and getNames. Both are
 * read once in onCreate, so the list does not refresh on resume. Sizes come from SdkApp.get(), so
 * the application object must be an SdkApp that has already run its onCreate. onResume and onPause
 * report the page to the analytics agent in matching pairs.
 */
package com.elrino.crack;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.hj.advsdk.SdkApp;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

/**
 * The Glu games that can be modified, under AboutActivity's title bar.
 */
public class GameListActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final SdkApp sdk = SdkApp.get();

		RelativeLayout root = new RelativeLayout(this);
		root.setBackgroundColor(0xffffffff);
		setContentView(root);

		TextView title = new TextView(this);
		title.setId(1001);
		title.setBackgroundResource(R.drawable.glu_bg_title);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setTextSize(sdk.getTextSize(24));
		title.setTextColor(0xffffffff);
		// The leading spaces indent the text from the left edge, since no padding is set.
		title.setText("    " + getTitleText());
		// The height is 72 design px; on a 720-px-wide screen that is 72*720/480 = 108 px.
		LayoutParams lpt = new LayoutParams(LayoutParams.MATCH_PARENT,
				sdk.getIntForScalX(72));
		root.addView(title, lpt);

		ListView list = new ListView(this);
		// A zero (transparent) cache color hint lets the white root show through rows while the
		// list scrolls.
		list.setCacheColorHint(0);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, getNames()) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				// Restyles the TextView that simple_list_item_1 provides, so recycled rows get the
				// same size and color again.
				TextView item = (TextView) super.getView(position,
						convertView, parent);
				item.setTextSize(sdk.getTextSize(22));
				item.setTextColor(sdk.getColor(R.color.glu_button_text_1));
				return item;
			}
		});
		LayoutParams lpl = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// There is a 20-design-px margin on each side, for example 30 px on a 720-px screen.
		lpl.leftMargin = lpl.rightMargin = sdk.getIntForScalX(20);
		lpl.addRule(RelativeLayout.BELOW, 1001);
		root.addView(list, lpl);
	}

	protected String getTitleText() {
		return "可以修改的Glu游戏大全";
	}

	protected List<String> getNames() {
		return Arrays.asList(getResources().getStringArray(R.array.glu_games));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
