/*
 * Robolectric tests of the ad SDK against the local HTTP server on port 8765. They cover loading
 * the ad list from the network at most every two hours and keeping it in the database. They also
 * cover a start-page image that leaves after a tap once its wait has passed or after its loop
 * time, and a bottom banner that closes and either downloads or opens an app. The remaining cases
 * are a dialog ad shown once after a delay and a notification ad posted from an alarm. Delays
 * measured on the main looper advance virtual time through idle, while the start page's tap wait
 * uses the wall clock.
 */
package com.hj.advsdk;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrino.crack.FirstActivity;
import com.hj.TestHost;
import com.hj.advsdk.db.DatabaseUtil;
import com.hj.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * The page the test ads link to, served by the server that setUp starts.
	 */
	private static final String PAGE = "http://localhost:8765/files/page.html";
	private SdkApp app;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.startServer();
		// Read after reset, so the database and preference singletons it uses are rebuilt for this
		// application.
		app = SdkApp.get();
	}

	/** Starts FirstActivity and waits until the ad list is loaded and stored. */
	private FirstActivity start() throws Exception {
		// Clearing the flag makes the wait see this start's load, not one finished earlier.
		SdkManager.sIsAdvLoaded = false;
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class).setup().get();
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return SdkManager.sIsAdvLoaded
						&& !DatabaseUtil.getInstance(app).getAdvList().isEmpty();
			}
		});
		return a;
	}

	private static void idle(int seconds) {
		// Runs main-looper tasks that fall due within the given span of virtual time. 0 runs only
		// tasks due now.
		ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void appStartLoadsFromNetworkAtMostEveryTwoHours() throws Exception {
		start();
		PreferenceUtil pu = PreferenceUtil.getInstance(app);
		// The server's list holds four ads, all stored on the first load.
		assertEquals(4, DatabaseUtil.getInstance(app).getAdvList().size());
		long last = pu.getLong(SdkManager.KEY_LAST_LOAD_NET, 0);
		assertTrue(last > 0);
		// within two hours the stored list is read, not the server's
		start();
		assertEquals(last, pu.getLong(SdkManager.KEY_LAST_LOAD_NET, 0));
		// For example, if last is T, old is T minus 7,200,000 minus 1,000 ms, one second past the
		// two-hour limit. The next start must therefore load from the network and store a time
		// later than old.
		long old = last - 2 * 3600 * 1000 - 1000;
		pu.saveLong(SdkManager.KEY_LAST_LOAD_NET, old);
		start();
		assertTrue(pu.getLong(SdkManager.KEY_LAST_LOAD_NET, 0) > old);
		// no network: nothing is loaded
		pu.saveLong(SdkManager.KEY_LAST_LOAD_NET, 0);
		// With no active network, a zero timestamp must still not lead to a load.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SdkManager.sIsAdvLoaded = false;
		SdkManager.onAppStart(app, 1003);
		// A fixed sleep is used here because the expected outcome is that nothing happens, which
		// waitUntil cannot wait for.
		Thread.sleep(500);
		assertFalse(SdkManager.sIsAdvLoaded);
		assertEquals(0, pu.getLong(SdkManager.KEY_LAST_LOAD_NET, 0));
	}

	@Test
	public void startPageCoversScreenUntilTappedAfterWaitOrLoopTime() throws Exception {
		start();
		// The second start runs with the list already stored by the first. Its start view must
		// cover the whole layout.
		final FirstActivity a = start();
		final ImageView v = a.mStartView;
		assertSame(a.mLayout, v.getParent());
		assertEquals(MATCH_PARENT, v.getLayoutParams().width);
		assertEquals(MATCH_PARENT, v.getLayoutParams().height);
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return v.getDrawable() != null;
			}
		});
		// A tap before the wait has passed must leave the view in place.
		v.performClick();
		idle(0);
		assertSame(a.mLayout, v.getParent());
		// the wait (3 s) is measured by the wall clock
		Thread.sleep(3000);
		// After three real seconds, the same tap removes the view.
		v.performClick();
		idle(0);
		assertNull(v.getParent());
		// the loop time (6 s) hides it without a tap
		FirstActivity b = start();
		View w = b.mStartView;
		// Six virtual seconds on the looper remove the view with no tap.
		idle(6);
		assertNull(w.getParent());
	}

	@Test
	public void bannerAtBottomClosesAndOpensAppAd() throws Exception {
		final FirstActivity a = start();
		// The banner is attached after the ads load, so the test waits until it has a parent.
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.mBannerView != null && a.mBannerView.getParent() != null;
			}
		});
		View v = a.mBannerView;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
		assertEquals(MATCH_PARENT, lp.width);
		// The ALIGN_PARENT_BOTTOM rule set to TRUE is what places the banner at the bottom.
		assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		TestHost.findText(v, "关闭").performClick();
		idle(0);
		assertNull(v.getParent());
		// an app ad not installed is downloaded, an installed one is opened
		v.performClick();
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// The shadow DownloadManager counts enqueued requests, and exactly one is expected after
		// the click.
		assertEquals(1, shadowOf(dm).getRequestCount());
		ComponentName main = new ComponentName("com.hj.demo.block", "com.hj.demo.block.Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering a launcher activity for the package makes the SDK treat the app as
		// installed.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		v.performClick();
		assertEquals(main, nextStarted().getComponent());
		// The count stays at 1, so opening the app did not start another download.
		assertEquals(1, shadowOf(dm).getRequestCount());
	}

	@Test
	public void dialogAdShownOnceAfterWaitTime() throws Exception {
		// Before any load there is no dialog ad to build.
		assertNull(SdkManager.getDialogAdv(app));
		start();
		// not shown once its screen is gone
		Robolectric.buildActivity(FirstActivity.class).setup().pause().stop().destroy();
		idle(2);
		assertNull(ShadowDialog.getLatestDialog());
		start();
		// No dialog after one second, one after two, so the delay ends between the two.
		idle(1);
		assertNull(ShadowDialog.getLatestDialog());
		idle(1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog's content holds the ad view. Its second child is the ad image, which loads
		// asynchronously.
		ViewGroup v = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(TestHost.findText(v, "赛车挑战"));
		assertNotNull(TestHost.findText(v, "二十条赛道，六种赛车，快来试试！"));
		final ImageView image = (ImageView) v.getChildAt(1);
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		// The view button must open the ad page and dismiss the dialog.
		TestHost.findText(v, "查看").performClick();
		assertEquals(PAGE, nextStarted().getDataString());
		assertFalse(d.isShowing());
		// loopTime -1: not again
		FirstActivity b = start();
		idle(3);
		// Three seconds after a new start, the latest dialog is still the old one, so no new
		// dialog was shown.
		assertSame(d, ShadowDialog.getLatestDialog());
		// getDialogAdv builds the same dialog; 关闭 closes it
		Dialog g = SdkManager.getDialogAdv(b);
		g.show();
		TestHost.findText(g.getWindow().getDecorView(), "关闭").performClick();
		assertFalse(g.isShowing());
	}

	@Test
	public void notificationAdScheduledByAlarmAndPosted() throws Exception {
		// Called without an activity, so the alarm comes from app start alone.
		SdkManager.onAppStart(app, 1003);
		final ShadowAlarmManager am = shadowOf((AlarmManager) app
				.getSystemService(Context.ALARM_SERVICE));
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return am.peekNextScheduledAlarm() != null;
			}
		});
		ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
		long loaded = PreferenceUtil.getInstance(app).getLong(SdkManager.KEY_LAST_LOAD_NET, 0);
		// For example, with a load stored at time T, the alarm must fall in [T+5000, T+8000) ms.
		assertTrue(alarm.triggerAtTime - loaded >= 5000 && alarm.triggerAtTime - loaded < 8000);
		// Sending the alarm's PendingIntent delivers it, and idle(0) runs the resulting work so
		// the notification gets posted.
		alarm.operation.send();
		idle(0);
		Notification n = shadowOf((NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("今日推荐", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("点击查看今天的精品游戏", n.extras.getString(Notification.EXTRA_TEXT));
		// The notification's content intent must be a view intent for the ad page.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(PAGE, open.getDataString());
	}
}
