/*
 * Robolectric test of the recommendation detail screen, reached from the list screen. Tapping the
 * first app must start RecommendDetailActivity. Built with that intent, the screen loads an icon
 * and two screenshots and shows the app's fields in a fixed order. The back text finishes it. When
 * the static item the detail screen reads is null, as after a process restart, the screen must
 * finish as soon as it is created. Helpers from RecommendListActivityTest supply the text dump and
 * the wait for loaded rows.
 */
package com.hj.advsdk;

import static com.hj.TestHost.findText;
import static com.hj.TestHost.findView;
import static com.hj.advsdk.RecommendListActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.hj.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecommendDetailActivityTest {
	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.startServer();
	}

	@Test
	public void tapOnAppShowsDetailAndBackCloses() throws Exception {
		Activity list = Robolectric.buildActivity(RecommendListActivity.class).setup().get();
		ListView lv = RecommendListActivityTest.waitForApps(list);
		// Taps the first row, position 0, which waitForApps has ensured is a loaded app row.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(RecommendDetailActivity.class.getName(), next.getComponent().getClassName());

		Activity a = Robolectric.buildActivity(RecommendDetailActivity.class, next).setup().get();
		final View root = a.findViewById(android.R.id.content);
		// The horizontal scroller's first child holds one ImageView per screenshot.
		final ViewGroup snaps = (ViewGroup) findView(root, HorizontalScrollView.class).getChildAt(0);
		assertEquals(2, snaps.getChildCount());
		// The download label and all three images load asynchronously, so the text dump is
		// compared only after they all appear.
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return texts(root).contains("下载")
						&& findView(root, ImageView.class).getDrawable() != null
						&& ((ImageView) snaps.getChildAt(0)).getDrawable() != null
						&& ((ImageView) snaps.getChildAt(1)).getDrawable() != null;
			}
		});
		// texts lists visible TextViews in tree order, so this checks both the content and the
		// layout order.
		assertEquals("返回|应用详情|星际跑酷|类别：休闲|大小：205B|评分：4.5|下载|在星球之间奔跑跳跃，收集能量水晶。|",
				texts(root));
		findText(root, "返回").performClick();
		assertTrue(a.isFinishing());
		// restarted after its process was killed: the item is gone, so the screen closes
		RecommendDetailActivity.to = null;
		// Only create runs, so the screen must finish inside onCreate when the item is missing.
		assertTrue(Robolectric.buildActivity(RecommendDetailActivity.class, next).create().get().isFinishing());
	}
}
