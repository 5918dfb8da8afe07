/*
 * Loads the tab titles on a new thread through AsyncModel, then builds one equal-width tab per
 * title on the UI thread and selects the first. The listener hears onLoading when a load starts
 * and onError on failure or an empty list. On success it hears onDataReady with the first id, then
 * onTitleChanged for every selection, including the initial one. loadData can be called again to
 * retry; each success replaces all tabs and the stored titles.
 */
package com.hj.advsdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.downjoy.android.base.data.AsyncCallback;
import com.hj.advsdk.SdkApp;
import com.hj.advsdk.model.AsyncModel;
import com.hj.advsdk.to.TitleTO;
import com.hj.advsdk.util.UriUtil;

import java.util.List;

/**
 * The tab bar: loads the titles from the server and shows one tab per title; the selected tab
 * takes the list's background.
 */
public class TitileButtons extends LinearLayout {
	/**
	 * Callbacks all arrive on the thread that created the view: onLoading synchronously from
	 * loadData, the others through mHandler.
	 */
	public interface onChangedListener {
		void onTitleChanged(int position, long id);

		void onLoading();

		void onError();

		void onDataReady(long id);
	}

	private onChangedListener mListener;
	/**
	 * Bound to the thread that constructs the view, so network callbacks post UI work back to it.
	 */
	private Handler mHandler = new Handler();
	private List<TitleTO> mTitles;

	public TitileButtons(Context context, onChangedListener listener) {
		super(context);
		mListener = listener;
		// The listener is stored before loading because loadData calls it immediately.
		loadData();
	}

	public void loadData() {
		mListener.onLoading();
		new Thread() {
			@Override
			public void run() {
				// startLoad blocks on the network, which is why it runs on this separate thread.
				new AsyncModel<List<TitleTO>>(getContext(), UriUtil.getTitleListUri(),
						new AsyncCallback<List<TitleTO>>() {
							@Override
							public void onSuccess(final List<TitleTO> result) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										// An empty list counts as an error, which also keeps
										// titles.get(0) in showTitles from failing.
										if (result == null || result.isEmpty())
											mListener.onError();
										else
											showTitles(result);
									}
								});
							}

							@Override
							public void onFailure(Throwable e) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mListener.onError();
									}
								});
							}
						}).startLoad();
			}
		}.start();
	}

	private void showTitles(List<TitleTO> titles) {
		SdkApp app = SdkApp.get();
		// Kept so that select can map a position to its id.
		mTitles = titles;
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(app.getTextSize(24));
			tab.setTextColor(0xff000000);
			tab.setText(titles.get(i).name);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(position);
				}
			});
			// Zero width with weight 1 gives each tab an equal share of the width; tabs are 64
			// design px high.
			addView(tab, new LayoutParams(0, app.getIntForScalX(64), 1));
		}
		// Makes the bar visible in case the owner hid it.
		setVisibility(View.VISIBLE);
		// onDataReady fires before select, so the owner gets the first id and then
		// onTitleChanged(0) with the same id.
		mListener.onDataReady(titles.get(0).id);
		select(0);
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			// Exactly one tab is selected; the others get a transparent background and normal
			// weight.
			tab.setSelected(i == position);
			tab.setBackgroundColor(i == position ? 0xffe8ecf0 : 0);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
		// Fires even when the tapped tab is already selected.
		mListener.onTitleChanged(position, mTitles.get(position).id);
	}
}
