/*
 * Static entry point for the ad SDK. onAppStart records the product id and, when a network is
 * connected, loads the ad list on a new thread: from the server when the last successful fetch is
 * over two hours old, otherwise from the local database. onAdvLoaded stores the list, preloads
 * start-page images, schedules delayed notification broadcasts and then calls the single waiting
 * LoadAdvLinstener. sIsAdvLoaded and sLoadAdvLinstener are shared with SdkBaseActivity, which
 * reads the flag to choose between loading the banner now and waiting.
 */
package com.hj.advsdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.downjoy.android.base.data.AsyncCallback;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.model.AsyncModel;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;
import com.hj.advsdk.util.UriUtil;
import com.hj.advsdk.view.DialogAdvView;
import com.hj.download.InstallManager;
import com.hj.utils.NetworkUtil;
import com.hj.utils.PreferenceUtil;

import java.util.List;

public class SdkManager {

	public static final String KEY_LAST_LOAD_NET = "HJ_ADV_SDK_LAST_LOAD_ADV_FROM_NET";
	public static final String KEY_PID = "HJ_ADV_SDK_LAST_LOAD_ADV_PID";
	public static final String KEY_NOTIFICATION_LAST_SHOW_TIME = "HJ_ADV_SDK_NOTIFICATION_LAST_SHOW_TIME_";
	public static final String KEY_DILOG_ADV_LAST_SHOW_TIME = "HJ_ADV_SDK_DILOG_ADV_LAST_SHOW_TIME_";
	/**
	 * False until onAdvLoaded runs and reset to false when each load begins; it turns true even
	 * when the list is empty.
	 */
	static public boolean sIsAdvLoaded;
	/**
	 * Only one listener is held: setting it replaces any earlier one, and it is not cleared after
	 * being called.
	 */
	static public LoadAdvLinstener sLoadAdvLinstener;

	public static void toRecommendActivity(Context context) {
		context.startActivity(new Intent(context, RecommendListActivity.class));
	}

	public static void onAppStart(final Context context, int pid) {
		// The product id is saved before the thread starts, so loadAdvsFromNet can read it when
		// building the list URI.
		PreferenceUtil.getInstance(context).saveInt(KEY_PID, pid);
		new Thread() {
			@Override
			public void run() {
				if (NetworkUtil.hasConnectedNetwork(context)) {// 是否有网络连接
					loadAdvs(context);
				}
			}
		}.start();
	}

	/**
	 * Builds the dialog ad without showing it, skipping the interval checks and the last-show time
	 * that SdkBaseActivity.showAdvDialog applies.
	 */
	public static Dialog getDialogAdv(Context context) {
		AdvTO to = DatabaseUtil.getInstance(context).getAdvByShowModel(4);
		if (to == null) {
			return null;
		}
		Dialog dilog = new Dialog(context, R.style.Dialog);
		dilog.setContentView(new DialogAdvView(context, dilog, to));
		dilog.setCanceledOnTouchOutside(false);
		return dilog;
	}

	/**
	 * 根据等待的时间 及定义的使用模式 来加载广告信息 2小时联网更新广告信息 否则读取本地。
	 * 
	 * @param context
	 */
	private static void loadAdvs(final Context context) {
		sIsAdvLoaded = false;
		PreferenceUtil pu = PreferenceUtil.getInstance(context);
		long lastTime = pu.getLong(KEY_LAST_LOAD_NET, 0L);
		// A missing timestamp (0) always goes to the network.
		if (System.currentTimeMillis() - lastTime > 2 * 3600 * 1000) {
			loadAdvsFromNet(context);
		} else {// 获取本地临时数据
			List<AdvTO> list = DatabaseUtil.getInstance(context).getAdvList();
			onAdvLoaded(context, list);
		}
	}

	private static void loadAdvsFromNet(final Context context) {
		int pid = PreferenceUtil.getInstance(context).getInt(KEY_PID, 0);
		Uri uri = UriUtil.getAdvListUri(pid);
		// A null or empty result counts as a failure, which does nothing: no fetch time is saved,
		// so the next start tries the network again, and onAdvLoaded is not run, so sIsAdvLoaded
		// stays false.
		AsyncModel<List<AdvTO>> model = new AsyncModel<List<AdvTO>>(context,
				uri, new AsyncCallback<List<AdvTO>>() {

					@Override
					public void onSuccess(List<AdvTO> list) {
						if (list == null || list.size() == 0) {
							onFailure(null);
						} else {
							PreferenceUtil.getInstance(context).saveLong(
									KEY_LAST_LOAD_NET, System.currentTimeMillis());
							onAdvLoaded(context, list);
						}
					}

					@Override
					public void onFailure(Throwable e) {
						return;
					}
				});
		model.startLoad();
	}

	/**
	 * 根据等待的时间 及定义的使用模式 来加载广告信息
	 * 
	 * @param context
	 */
	private static void onAdvLoaded(final Context context, List<AdvTO> list) {
		sIsAdvLoaded = true;
		// An empty list returns before the listener is called, so a banner waiting on
		// sLoadAdvLinstener is not loaded.
		if (list == null || list.isEmpty()) {
			return;
		}
		// The list is written back even when it was just read from the database.
		DatabaseUtil.getInstance(context).updaAdvList(list);
		for (AdvTO to : list) {
			// Loop model 1 ads are skipped entirely, before any image preload or scheduling.
			if (to.loopModel == 1) {
				continue;
			}
			// 预加载启动页图片
			if (to.showModel == 3) {
				// Start-page images are fetched ahead with an empty callback; showStartAdv later
				// requests the same URL.
				BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
				bitmapLoader.get(to.imageUrl,
						null, new BitmapLoadedCallback(bitmapLoader,
								to.imageUrl) {

							@Override
							public void onResponse(BitmapContainer container) {
							}
						}, true);
			}

			if (to.clickModel == 1 || to.clickModel == 3) {
				// 已安装时 不显示通知广告
				if (InstallManager.isInstalled(context, to.getPkgName())) {
					continue;
				}
			}

			// Only loop model 3 notification ads (show model 1) with a positive wait time get an
			// alarm broadcast carrying the ad id, sent after that wait; every other case does
			// nothing further here.
			if (to.loopModel == 2) {
				continue;
			} else if (to.loopModel == 3) {
				if (to.showModel == 1) {
					if (to.getWaitTime() > 0) {
						Intent intent = new Intent();
						intent.setAction("com.hj.advsdk.shownotification");
						intent.putExtra("KEY_ADV_ID", to.id);
						AdvUtil.sendBroadcastByAlarm(context, to.getWaitTime(),
								intent);
					}
					continue;
				}
			}
		}

		// Called on whichever thread ran onAdvLoaded, which for database loads is the thread
		// started in onAppStart.
		if (sLoadAdvLinstener != null) {
			sLoadAdvLinstener.onLoaded();
		}
	}

	/**
	 * 显示通知栏广告
	 * 
	 * @param context
	 */
	public static void showNotification(final Context context) {
		// Without a show model 1 ad nothing happens, and the notification is shown only while a
		// network is connected.
		AdvTO advTO = DatabaseUtil.getInstance(context).getAdvByShowModel(1);
		if (advTO == null) {
			return;
		}
		if (NetworkUtil.hasConnectedNetwork(context)) {// 是否有网络连接
			AdvUtil.showNotification(context, advTO);
		}
	}

	public static interface LoadAdvLinstener {
		public void onLoaded();

	}

	/**
	 * 图片加载完成回调
	 */
	public static interface LoadBannerAdvLinstener {
		public void onLoaded(AdvTO to, Bitmap b);
	}

	/**
	 * 获取横幅广告图片
	 */
	public static void loadBannerAdv(final Context context,
			final LoadBannerAdvLinstener listener) {
		if (listener == null) {
			return;
		}
		// Banners need a show model 2 ad with a non-empty image URL. The container's bitmap is
		// checked immediately and the callback covers later arrival, and a missing or recycled
		// bitmap is never passed to the listener.
		final AdvTO to = DatabaseUtil.getInstance(context).getAdvByShowModel(2);
		if (to == null || TextUtils.isEmpty(to.imageUrl)) {
			return;
		}
		BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
		BitmapContainer bannerBitmap = bitmapLoader.get(to.imageUrl, null,
				new BitmapLoadedCallback(bitmapLoader, to.imageUrl) {

					@Override
					public void onResponse(BitmapContainer container) {
						Bitmap imageBitmap = container.getBitmap();
						if (imageBitmap == null || imageBitmap.isRecycled()) {
							return;
						}
						listener.onLoaded(to, imageBitmap);
					}
				}, true);
		Bitmap imageBitmap = bannerBitmap.getBitmap();
		if (imageBitmap == null || imageBitmap.isRecycled()) {
			return;
		}
		listener.onLoaded(to, imageBitmap);
	}

}
