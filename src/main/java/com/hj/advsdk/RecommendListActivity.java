/*
 * Builds a recommendation list screen entirely in code: title tabs, a one-pixel divider, a status
 * footer and a list, placed in a RelativeLayout beside a right-side strip. Picking a tab sets
 * showingID and swaps in that category's ItemAdapter, which getAdapter creates on first use and
 * caches in adapterMap. Between onResume and onStop, download and install events are relayed to
 * the showing adapter, each through handler so adapter work runs on the thread that ran onCreate.
 * Item taps hand the chosen ItemTO to RecommendDetailActivity.
 */
package com.hj.advsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.hj.advsdk.to.ItemTO;
import com.hj.advsdk.util.UriUtil;
import com.hj.advsdk.view.FootItem;
import com.hj.advsdk.view.TitileButtons;
import com.hj.download.DownloadManagerByAD;
import com.hj.download.InstallManager;
import com.hj.download.interfaces.OnDownloadStatusChangedListener;
import com.hj.download.interfaces.OnInstallStatusChangedListener;

import java.util.HashMap;
import java.util.Map;

public class RecommendListActivity extends Activity {
	/**
	 * Created in onCreate on the UI thread; every background callback posts through it before
	 * touching an adapter.
	 */
	private Handler handler;
	/**
	 * One adapter per category id, so returning to a tab reuses the adapter already loaded for it
	 * instead of loading again.
	 */
	private Map<Long, ItemAdapter> adapterMap = new HashMap<Long, ItemAdapter>();
	/**
	 * Id of the tab on screen. It is 0 until the first onTitleChanged, so an earlier getAdapter
	 * call creates and loads an adapter for id 0.
	 */
	private long showingID;
	/**
	 * Both listeners are built once and kept, so the instance registered in each onResume is the
	 * same one removed in onStop, and no events reach a stopped screen.
	 */
	private OnDownloadStatusChangedListener statusChangedListener;
	private OnInstallStatusChangedListener iStatusChangedListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SdkApp app = SdkApp.get();
		handler = new Handler();
		int colorBg = app.getColor(app.getColorId(this, "hj_advsdk_bg_lanhui"));
		final RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(colorBg);
		setContentView(layout);
		View bg = new View(this);
		bg.setBackgroundColor(colorBg);
		layout.addView(bg, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		final View rightLine = new View(this);
		final FootItem titleFootItem = new FootItem(this);
		final ListView listView = new ListView(this);
		final View line = new View(this);
		final TitileButtons titileButtons = new TitileButtons(this,
				new TitileButtons.onChangedListener() {
					@Override
					public void onTitleChanged(int position, long id) {
						// Set before the adapter swap so the item click handlers and the delayed
						// refresh below read the new tab.
						showingID = id;
						listView.setAdapter(getAdapter(id));
						// Three seconds later, the adapter of whichever tab is showing by then,
						// not necessarily id, is redrawn on the UI thread. An interrupted sleep
						// just posts early, and any exception from the refresh is dropped.
						new Thread() {
							@Override
							public void run() {
								try {
									sleep(3000L);
								} catch (InterruptedException e) {
								}
								handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											getAdapter(showingID)
													.notifyDataSetChanged();
										} catch (Exception e) {

										}
									}
								});
							}
						}.start();
					}

					@Override
					public void onLoading() {
						// While the tabs load, the footer fills the space under the divider;
						// onError switches it to an error item whose button retries.
						titleFootItem.setVisibility(View.VISIBLE);
						titleFootItem.showLoadingItem();
					}

					@Override
					public void onError() {
						titleFootItem.setVisibility(View.VISIBLE);
						titleFootItem.showLoadedErrorItem();
					}

					@Override
					public void onDataReady(long nowId) {
						line.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						titleFootItem.setVisibility(View.GONE);
					}
				});

		// right-side line
		rightLine.setId(1001);
		// Ids 1001 to 1003 exist so the RelativeLayout rules below can place views by reference:
		// the tabs go left of the strip, the one-pixel divider under the tabs, and the footer and
		// list under the divider.
		rightLine.setBackgroundColor(app.getColor(app.getColorId(app,
				"hj_advsdk_bg_rightline")));
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
				app.getIntForScalX(21), LayoutParams.MATCH_PARENT);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(rightLine, rllp);
		// top title
		titileButtons.setVisibility(View.GONE);
		titileButtons.setId(1002);
		titileButtons.setBackgroundColor(app.getColor(app.getColorId(app,
				"hj_advsdk_bg_cheng")));
		RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tlp.addRule(RelativeLayout.LEFT_OF, 1001);
		layout.addView(titileButtons, tlp);
		// title buttom line
		line.setVisibility(View.GONE);
		line.setId(1003);
		line.setBackgroundColor(app.getColor(app
				.getColorId(app, "hj_advsdk_line")));
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		llp.addRule(RelativeLayout.LEFT_OF, 1001);
		llp.addRule(RelativeLayout.BELOW, 1002);
		layout.addView(line, llp);
		titleFootItem.setVisibility(View.GONE);
		titleFootItem.setBackgroundColor(colorBg);
		RelativeLayout.LayoutParams dilp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, app.getIntForScalX(100));
		dilp.addRule(RelativeLayout.BELOW, 1003);
		layout.addView(titleFootItem, dilp);
		// Tapping the footer button asks the tabs to load their data again.
		titleFootItem.setOnButtonClickLinstener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titileButtons.loadData();
			}
		});
		listView.setVisibility(View.GONE);
		listView.setBackgroundColor(colorBg);
		listView.setCacheColorHint(app.getColor(app.getColorId(app,
				"hj_advsdk_transparent")));
		listView.setDivider(null);
		listView.setVerticalScrollBarEnabled(false);
		RelativeLayout.LayoutParams ltlp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ltlp.addRule(RelativeLayout.BELOW, 1003);
		layout.addView(listView, ltlp);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When getData gives null for the position nothing opens. The item reaches the
				// detail screen through a static field, set before startActivity so it is in place
				// when that activity starts.
				ItemTO to = getAdapter(showingID).getData(position);
				if (to != null) {
					RecommendDetailActivity.to = to;
					startActivity(new Intent(RecommendListActivity.this,
							RecommendDetailActivity.class));
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The showing adapter decides long presses; its return value tells the list
				// whether the press was consumed.
				return getAdapter(showingID).onLongClick(position);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (statusChangedListener == null) {
			statusChangedListener = new OnDownloadStatusChangedListener() {
				@Override
				public void onStart(String url) {
					notifyAdapter();
				}

				@Override
				public void onResume(String url) {
					notifyAdapter();
				}

				@Override
				public void onPuased(String url) {
					notifyAdapter();
				}

				@Override
				public void onProgressChanged(final String url, final long sofar,
						final long size) {
					// Unlike the other events, progress goes to refreshProgress with its url and
					// byte counts instead of triggering a full refreshItemStatus.
					handler.post(new Runnable() {
						@Override
						public void run() {
							getAdapter(showingID).refreshProgress(url, sofar, size);
						}
					});
				}

				@Override
				public void onError(String url, String error) {
					notifyAdapter();
				}

				@Override
				public void onComplete(String url) {
					notifyAdapter();
				}

				@Override
				public void onAdded(String url, int status) {
					notifyAdapter();
				}

				@Override
				public void onRemoved(String url) {
					notifyAdapter();
				}
			};
		}
		DownloadManagerByAD.getInstance(this).addOnDownloadStatusChangedListener(
				statusChangedListener);
		if (iStatusChangedListener == null) {
			iStatusChangedListener = new OnInstallStatusChangedListener() {

				@Override
				public void onRemoved(String pkgName) {
					notifyAdapter();
				}

				@Override
				public void onAdded(String pkgName) {
					notifyAdapter();
				}
			};
		}
		InstallManager.getInstance().addOnInstallStatusChangedListener(
				iStatusChangedListener);
		// getAdapter never returns null: for an unseen id it creates an adapter and starts its
		// load. On a first resume this begins loading id 0, and on every resume it redraws
		// statuses that changed while the screen was stopped.
		if (getAdapter(showingID) != null) {
			getAdapter(showingID).notifyDataSetChanged();
		}
	}

	/**
	 * Shared by every status event except progress. It posts a status refresh of the showing
	 * adapter through handler, so the refresh runs on the UI thread whichever thread the event
	 * came from.
	 */
	private void notifyAdapter() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				getAdapter(showingID).refreshItemStatus();
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		DownloadManagerByAD.getInstance(this).removeOnDownloadStatusChangedListener(
				statusChangedListener);
		InstallManager.getInstance().removeOnInstallStatusChangedListener(
				iStatusChangedListener);
	}

	/**
	 * Returns the cached adapter for id. Otherwise it builds one, starts its load from the item
	 * list URI for id with the fixed arguments 1 and 10000, and caches it, so a second call for
	 * the same id gets the same instance without reloading.
	 */
	private ItemAdapter getAdapter(long id) {
		ItemAdapter adapter = adapterMap.get(id);
		if (adapter == null) {
			adapter = new ItemAdapter();
			adapter.startLoad(UriUtil.getItemListUri(id, 1, 10000));
			adapterMap.put(id, adapter);
		}
		return adapter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		adapterMap.clear();
		adapterMap = null;
	}

}
