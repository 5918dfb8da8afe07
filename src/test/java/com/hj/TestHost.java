package com.hj;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import com.hj.advsdk.SdkManager;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import adserver.AdServer;

/**
 * The host of the tests: the ad server stand-in on the port that hj_advsdk_server names, and a
 * wait that runs the main looper while background threads work.
 */
public class TestHost {
	private static HttpServer sServer;

	public static synchronized void startServer() throws Exception {
		if (sServer == null) {
			sServer = AdServer.start(8765);
		}
	}

	public static synchronized void stopServer() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	/**
	 * Drops the singletons (each kept in a static sInstance) and the SDK's static load state,
	 * which would outlive a test's application.
	 */
	public static void reset() throws Exception {
		for (String name : new String[] { "com.hj.utils.PreferenceUtil",
				"com.hj.advsdk.db.DatabaseUtil", "com.hj.download.db.DatabaseUtil",
				"com.hj.download.DownloadManagerByAD", "com.hj.download.InstallManager" }) {
			Field field = Class.forName(name).getDeclaredField("sInstance");
			field.setAccessible(true);
			field.set(null, null);
		}
		SdkManager.sIsAdvLoaded = false;
		SdkManager.sLoadAdvLinstener = null;
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** The first shown TextView under root whose trimmed text is the given one, or null. */
	public static TextView findText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView
				&& ((TextView) root).getText().toString().trim().equals(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The first view under root of the given type, shown or not, or null. */
	public static <T extends View> T findView(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = findView(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
