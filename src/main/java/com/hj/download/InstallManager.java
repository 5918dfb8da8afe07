/*
 * Static helpers hand package actions to the system as intents: checking whether a package is
 * installed, launching it, installing an APK file, and uninstalling by package name. Each started
 * intent carries FLAG_ACTIVITY_NEW_TASK so that a non-Activity context can start it. Separately, a
 * lazily created singleton holds install listeners and passes on the package-added and
 * package-removed events that its callers report to it.
 */
package com.hj.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.hj.download.interfaces.OnInstallStatusChangedListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstallManager {
	private static InstallManager sInstance;
	private List<OnInstallStatusChangedListener> mListeners = new ArrayList<OnInstallStatusChangedListener>();

	public static synchronized InstallManager getInstance() {
		if (sInstance == null)
			sInstance = new InstallManager();
		return sInstance;
	}

	/**
	 * A null package returns false instead of being passed to the package manager.
	 * NameNotFoundException is how not installed is reported.
	 */
	public static boolean isInstalled(Context context, String pkg) {
		if (pkg == null)
			return false;
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void startApp(Context context, String pkg) {
		// A package with no launcher activity gives null, and then nothing is started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Builds a file URI from the raw path. The APK MIME type is what routes the intent to the
		// package installer.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void unInstall(Context context, String pkg) {
		Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void addOnInstallStatusChangedListener(OnInstallStatusChangedListener lsn) {
		mListeners.add(lsn);
	}

	public void removeOnInstallStatusChangedListener(OnInstallStatusChangedListener lsn) {
		mListeners.remove(lsn);
	}

	public void onAdded(String pkg) {
		// Iterates over a copy so that a listener can add or remove listeners during the callback
		// without breaking the loop.
		for (OnInstallStatusChangedListener l : new ArrayList<OnInstallStatusChangedListener>(mListeners))
			l.onAdded(pkg);
	}

	public void onRemoved(String pkg) {
		for (OnInstallStatusChangedListener l : new ArrayList<OnInstallStatusChangedListener>(mListeners))
			l.onRemoved(pkg);
	}
}
