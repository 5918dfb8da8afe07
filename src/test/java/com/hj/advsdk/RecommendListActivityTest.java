/*
 * Robolectric tests of the recommendation list, which loads apps for its tabs from the local
 * server. There are two tabs, with the first selected and showing three apps, and switching tabs
 * loads the second tab's two apps. With the server down, an error row offers a retry that shows a
 * loading row and then the list. The texts and waitForApps helpers are package-visible because the
 * detail screen's test reuses them.
 */
package com.hj.advsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hj.TestHost;
import com.hj.advsdk.view.ItemView;
import com.hj.advsdk.view.TitileButtons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecommendListActivityTest {
	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.startServer();
	}

	/** The texts of the shown TextViews under v, joined by "|". */
	static String texts(View v) {
		// isShown also checks the ancestors, so hidden branches add nothing.
		if (!v.isShown()) return "";
		// Buttons are TextViews too, so their labels appear. For example, an app row gives
		// name|description|size|download label|.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** Waits until the list shows its first app row with an icon, and returns the list. */
	static ListView waitForApps(Activity a) throws Exception {
		final ListView lv = TestHost.findView(a.findViewById(android.R.id.content), ListView.class);
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first child must be an app row rather than a loading or error row, and its
				// icon must have loaded.
				return lv.getChildAt(0) instanceof ItemView
						&& ((ItemView) lv.getChildAt(0)).getImageView().getDrawable() != null;
			}
		});
		return lv;
	}

	@Test
	public void showsTabsAndSwitchesTab() throws Exception {
		Activity a = Robolectric.buildActivity(RecommendListActivity.class).setup().get();
		ListView lv = waitForApps(a);
		TitileButtons tabs = TestHost.findView(a.findViewById(android.R.id.content), TitileButtons.class);
		assertEquals("精品游戏|实用工具|", texts(tabs));
		assertTrue(tabs.getChildAt(0).isSelected());
		// lv.getCount counts adapter items, including rows not laid out.
		assertEquals(3, lv.getCount());
		assertEquals("星际跑酷|在星球之间奔跑跳跃，收集能量水晶。|205B|下载|", texts(lv.getChildAt(0)));

		// Clicking the second tab moves the selection and reloads the list, so the test waits for
		// app rows again.
		tabs.getChildAt(1).performClick();
		assertTrue(tabs.getChildAt(1).isSelected());
		assertFalse(tabs.getChildAt(0).isSelected());
		lv = waitForApps(a);
		assertEquals(2, lv.getCount());
		assertTrue(texts(lv.getChildAt(0)).startsWith("手电筒|"));
	}

	@Test
	public void showsErrorRowAndRetries() throws Exception {
		// Stopping the server before the screen opens makes its first load fail.
		TestHost.stopServer();
		Activity a = Robolectric.buildActivity(RecommendListActivity.class).setup().get();
		final View root = a.findViewById(android.R.id.content);
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.findText(root, "重试") != null;
			}
		});
		assertEquals("加载失败|重试|", texts(root));
		TestHost.startServer();
		TestHost.findText(root, "重试").performClick();
		// Right after the click, before the looper runs, only the loading row is shown.
		assertEquals("正在加载...|", texts(root));
		waitForApps(a);
		// The tab titles come before the first app's name once the list is back.
		assertTrue(texts(root).startsWith("精品游戏|实用工具|星际跑酷|"));
	}
}
