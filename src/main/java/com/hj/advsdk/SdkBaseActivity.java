/*
 * Base activity that wraps whatever content a subclass sets in its own RelativeLayout, so
 * start-page and banner ad views can be stacked over it; it also schedules a dialog ad on
 * creation. Ad records come from DatabaseUtil by show model: 2 for the banner through SdkManager,
 * 3 for the start page and 4 for the dialog. Delayed shows and hides all run through mHandler,
 * whose pending work onDestroy drops. Because setContentView clears the wrapper, overlays must be
 * shown after it.
 */
package com.hj.advsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.downjoy.android.base.bitmap.BitmapContainer;
import com.downjoy.android.base.bitmap.BitmapLoadedCallback;
import com.downjoy.android.base.bitmap.BitmapLoader;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.advsdk.to.AdvTO;
import com.hj.advsdk.util.AdvUtil;
import com.hj.advsdk.view.BannerView;
import com.hj.advsdk.view.DialogAdvView;
import com.hj.advsdk.view.StartView;
import com.hj.download.InstallManager;
import com.hj.utils.LOG;
import com.hj.utils.NetworkUtil;
import com.hj.utils.PreferenceUtil;
import com.hj.utils.UiUtil;

/**
 * 作为SDK的BaseActivity 把应用层Activity继承此类 并且AndroidManifest文件中继承相关主题
 * 
 */
public class SdkBaseActivity extends Activity {
	/**
	 * Set on each onResume to the most recently resumed SDK activity; nothing here clears it.
	 */
	public static SdkBaseActivity sCuttentActivity;
	/**
	 * When the start page was last shown, used to hold back skip taps until the ad's wait time has
	 * passed.
	 */
	private long mShowStartViewTime;

	protected StartView mStartView;
	protected BannerView mBannerView;
	protected Handler mHandler;
	protected RelativeLayout mLayout;
	protected View mContentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		UiUtil.init(this);

		mHandler = new Handler();
		mLayout = new RelativeLayout(this);
		showAdvDialog();
	}

	@Override
	public void setContentView(View view) {
		// Removes every child, including any start or banner view, so overlays added before this
		// call are lost.
		mLayout.removeAllViews();
		mContentView = view;
		mLayout.addView(mContentView, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		super.setContentView(mLayout);

	}

	public void setContentView(int layoutResID) {
		// Inflated with a null parent, so the layout's own root params give way to the
		// match-parent params applied above.
		setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void onResume() {
		super.onResume();
		sCuttentActivity = this;

	}

	@Override
	protected void onDestroy() {
		// Drops the delayed shows, which would otherwise add views or a dialog to a gone window.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 需要在setContentView 之后执行
	 */
	public void showBannerAdv() {
		// If ads are not loaded yet, the banner waits on SdkManager's single static listener,
		// which any later call replaces, and loads when onAdvLoaded finishes.
		if (SdkManager.sIsAdvLoaded) {
			loadBannerAdv();
		} else {
			SdkManager.sLoadAdvLinstener = new SdkManager.LoadAdvLinstener() {
				@Override
				public void onLoaded() {
					loadBannerAdv();
				}
			};
		}
	}

	private void loadBannerAdv() {
		SdkManager.loadBannerAdv(this, new SdkManager.LoadBannerAdvLinstener() {
			@Override
			public void onLoaded(final AdvTO to, final Bitmap b) {
				LOG.hj("showBannerAdv =========", b.getWidth() + "_"
						+ b.getHeight());
				// The banner is dropped without a network connection, and for click models 1 and 3
				// when the advertised package is already installed.
				if (!NetworkUtil.hasConnectedNetwork(SdkBaseActivity.this)) {
					return;
				}
				if (to.clickModel == 1 || to.clickModel == 3) {
					// 已安装时 不显示此图片
					if (InstallManager.isInstalled(SdkBaseActivity.this,
							to.getPkgName())) {
						return;
					}
				}

				// Any loop time above -1 yields a zero delay, e.g. 5000 gives d = 0; only -1
				// passes through unchanged as the post delay.
				long d = to.getLoopTime();// 显示时长
				if (d > -1) {
					d = 0;
				}
				// View work is posted to mHandler so it runs on the UI thread, whichever thread
				// the bitmap callback arrived on.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mBannerView == null) {
							mBannerView = new BannerView(SdkBaseActivity.this);
						}
						// The reused banner view is detached first, since a view that still has a
						// parent cannot be added again.
						mLayout.removeView(mBannerView);
						mBannerView.setBanner(b);
						mBannerView.setOnBackListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideBannerView();
							}
						});
						mBannerView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								AdvUtil.onClickAdvTO(SdkBaseActivity.this, to);
								hideBannerView();
							}
						});

						// Keeps the bitmap's aspect ratio at full screen width. Multiplying
						// first keeps integer precision.
						LayoutParams lp = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								((b.getHeight() * UiUtil.getScreenWidth() / b
										.getWidth())));
						// For a 640x100 bitmap on a 1080-pixel-wide screen the height is
						// 100*1080/640 = 168, and the banner sits at the bottom over the content.
						lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						mLayout.addView(mBannerView, lp);

						// 显示时长
						if (to.getLoopTime() > 0) {
							mHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									hideBannerView();
								}
							}, to.getLoopTime());
						}
					}
				}, d);

			}

		});
	}

	public void hideBannerView() {
		if (mBannerView != null) {
			// Removal is posted, so it runs after any banner add already queued on mHandler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mLayout.removeView(mBannerView);
				}
			});
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mStartView != null) {
			// Configuration changes are passed on to the start view only.
			mStartView.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * 需要在setContentView 之后执行
	 */
	public void showStartAdv() {
		final AdvTO to = DatabaseUtil.getInstance(this).getAdvByShowModel(3);
		if (to != null) {
			// The start view is created and added once; hideStartAdv nulls it, so a later call
			// adds a fresh one on top of the content.
			if (mStartView == null) {
				mStartView = new StartView(this);
				mLayout.addView(mStartView, new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			mShowStartViewTime = System.currentTimeMillis();
			mStartView.onConfigurationChanged(getResources().getConfiguration());
			// clickModel 为 5 时不监听点击事件
			if (to.clickModel != 5) {
				mStartView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳过
						if (to.clickModel != 4) {
							// Early taps are ignored: with a wait time of 3000 ms, a tap at 2000
							// ms does nothing, while one at 3500 ms hides the page.
							if (System.currentTimeMillis()
									- mShowStartViewTime > to.getWaitTime()) {
								hideStartAdv();
							}
						} else {
							// 点击广告页面
							AdvUtil.onClickAdvTO(SdkBaseActivity.this, to);
						}
					}
				});
			}

			// 显示时长
			if (to.getLoopTime() > 0) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						hideStartAdv();
					}
				}, to.getLoopTime());
			}
			// 加载启动页图片
			BitmapLoader bitmapLoader = SdkApp.get().getBitmapLoader();
			// The returned container is checked at once below, and the callback covers a bitmap
			// that arrives later, checking mStartView because hideStartAdv may have nulled it
			// meanwhile.
			BitmapContainer startBitmap = bitmapLoader.get(to.imageUrl, null,
					new BitmapLoadedCallback(bitmapLoader, to.imageUrl) {

						@Override
						public void onResponse(BitmapContainer container) {
							Bitmap b = container.getBitmap();
							if (mStartView != null && b != null
									&& !b.isRecycled()) {
								mStartView.setBitmap(b);
							}
						}
					}, true);
			Bitmap b = startBitmap.getBitmap();
			if (b != null && !b.isRecycled()) {
				mStartView.setBitmap(b);
			}
		}
	}

	public void hideStartAdv() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The null check matters because an auto-hide and a skip tap can both post this.
				if (mStartView != null) {
					mLayout.removeView(mStartView);
					mStartView = null;
				}
			}
		});
	}

	public void showAdvDialog() {
		final AdvTO to = DatabaseUtil.getInstance(this).getAdvByShowModel(4);
		if (to == null) {
			return;
		}
		// Last-show times are kept per ad id, so a new dialog ad starts with no recorded time.
		String asKey = SdkManager.KEY_DILOG_ADV_LAST_SHOW_TIME + to.id;
		final PreferenceUtil pu = PreferenceUtil.getInstance(this);
		// 如果是-1 说明只现实一次 显示后再现记录时间
		long lastTime = pu.getLong(asKey, 0L);
		// The first show has lastTime 0, so the interval check always passes.
		if (to.getLoopTime() == -1 && lastTime > 0) {
			return;
		}
		// 如果使用的时候大于显示间隔 则显示此对话框
		if (System.currentTimeMillis() - lastTime < to.getLoopTime()) {
			return;
		}

		// The time is saved only when the dialog actually shows, so if onDestroy drops this
		// callback first, nothing is recorded and the next creation tries again.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Dialog dilog = new Dialog(SdkBaseActivity.this, R.style.Dialog);
				DialogAdvView advView = new DialogAdvView(
						SdkBaseActivity.this, dilog, to);
				dilog.setContentView(advView);
				dilog.setCanceledOnTouchOutside(false);
				dilog.show();
				pu.saveLong(SdkManager.KEY_DILOG_ADV_LAST_SHOW_TIME + to.id,
						System.currentTimeMillis());

			}
		}, to.getWaitTime());// 如果有等待时长
	}

}
