/*
 * Robolectric tests of the main screen. The launcher intent resolves to FirstActivity, and the
 * screen shows its fixed texts. The modify button reports success when external storage is mounted
 * and writable, and failure otherwise. Buttons with view ids 2001 to 2004 start the instructions,
 * game list, installed games and recommendation screens. The installed-games screen lists only
 * matching packages from the package manager. Before each test the singletons are reset and the
 * local HTTP server is started, so state from one test does not leak into the next.
 */
package com.elrino.crack;

import static com.hj.TestHost.findText;
import static com.hj.TestHost.findView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.hj.TestHost;
import com.hj.advsdk.RecommendListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
	/**
	 * Set by start and read by click, which asks its shadow for the next activity it started.
	 */
	private FirstActivity activity;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		TestHost.startServer();
	}

	/**
	 * setup takes the activity through create, start and resume. The decor view is returned so
	 * that text searches cover the whole window.
	 */
	private View start() {
		activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		return activity.getWindow().getDecorView();
	}

	@Test
	public void launcherOpensMainScreen() {
		Intent launcher = new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.elrino.crack");
		// Checks the manifest: a launcher intent limited to this package must resolve to
		// FirstActivity.
		assertEquals(FirstActivity.class.getName(), RuntimeEnvironment
				.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name);
		View screen = start();
		// findText skips views that are not visible, so each of these texts must actually be
		// shown.
		for (String text : new String[] { "Glu金币修改器——无需ROOT", "使用说明",
				"可以修改的Glu游戏大全", "已安装的Glu游戏", "应用推荐", "轻松获取无限金币", "一键修改" }) {
			assertNotNull(text, findText(screen, text));
		}
	}

	/**
	 * The progress text must appear right after the click. The result text appears only after
	 * background work, so the wait keeps running the main looper until it shows. Confirming must
	 * return to the main screen's slogan.
	 */
	private void modify(final View screen, final String result) throws Exception {
		findText(screen, "一键修改").performClick();
		assertNotNull(findText(screen, "正在修改金币..."));
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return findText(screen, result) != null;
			}
		});
		findText(screen, "确定").performClick();
		assertNotNull(findText(screen, "轻松获取无限金币"));
	}

	@Test
	public void modifyUnpacksTheAssetIntoExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		modify(start(), "修改成功");
		// A successful unpack leaves the readme file under external storage.
		assertTrue(new File(Environment.getExternalStorageDirectory(),
				"glu/readme.txt").isFile());
	}

	@Test
	public void modifyFailsWithoutExternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Unmounted storage fails before anything is written.
		modify(start(), "修改失败");
		// mounted, but a folder stands where the asset's file goes
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// mkdirs makes readme.txt a directory, as the parent of x, so the file cannot be created
		// there.
		new File(Environment.getExternalStorageDirectory(), "glu/readme.txt/x").mkdirs();
		modify(start(), "修改失败");
	}

	/**
	 * The int is a view id that FirstActivity assigns. The click must start exactly the activity
	 * class given.
	 */
	private Intent click(View screen, int button, Class<? extends Activity> type) {
		screen.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Activity open(View screen, int button, Class<? extends Activity> type) {
		// Builds the target activity with the captured intent, so it receives whatever extras the
		// main screen put on it.
		return Robolectric.buildActivity(type, click(screen, button, type)).setup().get();
	}

	@Test
	public void instructionsOpenAndClose() {
		Activity about = open(start(), 2001, AboutActivity.class);
		assertNotNull(findText(about.getWindow().getDecorView(), "使用必读"));
		View back = findText(about.getWindow().getDecorView(), "返回");
		back.performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void gameListShowsTheGluGames() {
		Activity list = open(start(), 2002, GameListActivity.class);
		View screen = list.getWindow().getDecorView();
		assertNotNull(findText(screen, "可以修改的Glu游戏大全"));
		// The list adapter must mirror the string array, in both count and order.
		String[] games = list.getResources().getStringArray(R.array.glu_games);
		ListView view = findView(screen, ListView.class);
		assertEquals(games.length, view.getAdapter().getCount());
		assertEquals(games[0], view.getAdapter().getItem(0));
	}

	@Test
	public void installedListShowsOnlyInstalledGluGames() {
		View main = start();
		ListView none = findView(open(main, 2003, InstallGameListActivity.class)
				.getWindow().getDecorView(), ListView.class);
		// With no matching package installed, the list shows a single placeholder row.
		assertEquals("你还没有安装Glu游戏", none.getAdapter().getItem(0));

		install("com.glu.contractkiller2", "Contract Killer 2");
		// Only the first of these two packages is expected to be listed, and its label becomes the
		// row text.
		install("com.other.game", "Other Game");
		// Reopens from the same main screen after the installs, so the new screen reads the
		// updated package list.
		Activity installed = open(main, 2003, InstallGameListActivity.class);
		ListView list = findView(installed.getWindow().getDecorView(), ListView.class);
		assertNotNull(findText(installed.getWindow().getDecorView(), "已安装的Glu游戏"));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Contract Killer 2", list.getAdapter().getItem(0));
	}

	@Test
	public void recommendButtonOpensTheRecommendedApps() {
		// Only the started class is checked, because the recommendation screen loads from the
		// network.
		click(start(), 2004, RecommendListActivity.class);
	}

	private static void install(String pkg, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		// nonLocalizedLabel is the label the package manager reports, so it is the text the list
		// shows.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.installPackage(info);
	}
}
