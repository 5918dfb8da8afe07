/*
 * Drives the recommended-app download flow through the real screens under Robolectric, finding
 * buttons by their text and clicking them, while the test plays the system DownloadManager by
 * setting the status of the shadowed request and sending the completion broadcast itself. setUp
 * points the static item of RecommendDetailActivity at one fixed app, so every test works on that
 * app's URL, package and apk path. The helpers chain: info looks the download up by URL, request
 * finds the shadow request by the id stored there, and finish uses both, so they work only after a
 * download has been started. waitFor polls the view tree until a text shows, so each step waits on
 * the one before.
 */
package com.hj.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.hj.TestHost;
import com.hj.advsdk.RecommendDetailActivity;
import com.hj.advsdk.RecommendListActivity;
import com.hj.advsdk.to.ItemTO;
import com.hj.download.interfaces.OnDownloadStatusChangedListener;
import com.hj.download.receiver.AppReceiver;
import com.hj.download.to.DownloadInfoTO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerByADTest {
	/**
	 * PKG also names the expected apk file; the shadow DownloadManager never fetches URL, and only
	 * failedDownloadGoesBackToDownload starts a server.
	 */
	static final String URL = "http://localhost:8765/files/run.apk", PKG = "com.hj.demo.run";
	Application app;
	DownloadManager dm;
	File apk;

	@Before
	public void setUp() throws Exception {
		TestHost.reset();
		app = RuntimeEnvironment.getApplication();
		dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Tests create this file by hand before reporting success, since the shadow
		// DownloadManager writes nothing.
		apk = new File(Environment.getExternalStorageDirectory(), "download/" + PKG + ".apk");
		// Set before any activity is built; the tests find the row by this name and the buttons by
		// their labels.
		RecommendDetailActivity.to = ItemTO.parse(new JSONObject("{\"name\":\"星际跑酷\",\"downloadUrl\":\"" + URL + "\",\"pkgName\":\"" + PKG + "\"}"));
	}

	View detail() {
		// setup runs the activity through create, start and resume, and the content view is the
		// root for every text search.
		return Robolectric.buildActivity(RecommendDetailActivity.class).setup().get().findViewById(android.R.id.content);
	}

	/**
	 * Looks the view up again after the wait and returns it, so a caller can click the view that
	 * was found.
	 */
	View waitFor(final View root, final String word) throws Exception {
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return TestHost.findText(root, word) != null;
			}
		});
		return TestHost.findText(root, word);
	}

	DownloadInfoTO info() {
		// Gives null once the download is gone, which the tests assert after a cancel, a delete
		// and a failure.
		return DownloadManagerByAD.getInstance(app).getDownloadInfoTO(URL);
	}

	ShadowDownloadManager.ShadowRequest request() {
		// Throws if no download was started, because info() is then null.
		return shadowOf(shadowOf(dm).getRequest(info().did));
	}

	/** Plays DownloadManager ending the download with the given status. */
	void finish(int status) {
		// The status is set before the broadcast so that it is already final when anything reacts
		// to the completion.
		request().setStatus(status);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, info().did));
	}

	@Test
	public void downloadsToCompletionAndInstalls() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// The active network is kept in net and restored below; with none, the click must give the
		// toast and enqueue no request.
		shadowOf(cm).setActiveNetworkInfo(null);
		View root = detail();
		waitFor(root, "下载").performClick();
		assertEquals("当前网络不可用...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(dm).getRequestCount());

		shadowOf(cm).setActiveNetworkInfo(net);
		waitFor(root, "下载").performClick();
		waitFor(root, "等待");
		assertEquals(Uri.fromFile(apk), request().getDestination());
		// 100 of 200 bytes is what makes the button read 50%.
		request().setTotalSize(200);
		request().setBytesSoFar(100);
		request().setStatus(DownloadManager.STATUS_RUNNING);
		waitFor(root, "50%");
		apk.createNewFile();
		finish(DownloadManager.STATUS_SUCCESSFUL);
		waitFor(root, "安装").performClick();
		// Installing is checked only through the ACTION_VIEW intent carrying the apk's Uri and the
		// package-archive MIME type.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.fromFile(apk), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void failedDownloadGoesBackToDownload() throws Exception {
		TestHost.startServer();
		// A Vector, because listener calls may arrive on another thread while waitUntil reads the
		// list.
		final List<String> events = new Vector<String>();
		// The proxy records the name of every listener method called, so the test can wait for
		// onError without implementing each method.
		DownloadManagerByAD.getInstance(app).addOnDownloadStatusChangedListener((OnDownloadStatusChangedListener) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class[] { OnDownloadStatusChangedListener.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						events.add(m.getName());
						return null;
					}
				}));
		View root = Robolectric.buildActivity(RecommendListActivity.class).setup().get().findViewById(android.R.id.content);
		waitFor(root, "星际跑酷");
		waitFor(root, "下载").performClick();
		// a long press on a row with a download toggles its delete mode
		View row = (View) waitFor(root, "等待").getParent();
		ListView list = (ListView) row.getParent();
		// The listener is called directly with position and id 0; the second call toggles delete
		// mode off, so the row shows the waiting state again.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		waitFor(root, "删除");
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		waitFor(root, "等待");
		// After the failure the row must go back to 下载 and the download record must be gone.
		finish(DownloadManager.STATUS_FAILED);
		TestHost.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains("onError");
			}
		});
		waitFor(root, "下载");
		assertNull(TestHost.findText(root, "等待"));
		assertNull(info());
	}

	@Test
	public void deleteModeCancelsAndDeletes() throws Exception {
		View root = detail();
		waitFor(root, "下载").performClick();
		waitFor(root, "等待").performLongClick();
		// Cancelling a waiting download must leave the shadow with no request and no record.
		waitFor(root, "取消").performClick();
		waitFor(root, "下载");
		assertEquals(0, shadowOf(dm).getRequestCount());
		assertNull(info());

		waitFor(root, "下载").performClick();
		apk.createNewFile();
		finish(DownloadManager.STATUS_SUCCESSFUL);
		waitFor(root, "安装").performLongClick();
		// Deleting a finished download removes both the apk file and its record.
		waitFor(root, "删除").performClick();
		waitFor(root, "下载");
		assertFalse(apk.exists());
		assertNull(info());
	}

	@Test
	public void packageBroadcastsRefreshInstallState() throws Exception {
		// Robolectric registers manifest receivers without their data scheme, so no package
		// broadcast would match AppReceiver's filter: it is called as the system would.
		View root = detail();
		waitFor(root, "下载").performClick();
		apk.createNewFile();
		finish(DownloadManager.STATUS_SUCCESSFUL);
		waitFor(root, "安装");
		PackageInfo pi = new PackageInfo();
		pi.packageName = PKG;
		ShadowPackageManager spm = shadowOf(app.getPackageManager());
		// Installs the package with a launcher activity, so opening it resolves to main.
		spm.installPackage(pi);
		ComponentName main = new ComponentName(PKG, PKG + ".Main");
		spm.addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		spm.addIntentFilterForActivity(main, filter);
		new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
		waitFor(root, "打开").performClick();
		assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());

		// installed and downloaded, a long press offers to uninstall
		TestHost.findText(root, "打开").performLongClick();
		waitFor(root, "卸载").performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, intent.getAction());
		assertEquals("package:" + PKG, intent.getDataString());
		// The apk is still downloaded, so after removal the button falls back to 安装 rather than
		// 下载.
		spm.removePackage(PKG);
		new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG)));
		waitFor(root, "安装");
	}
}
