/*
 * Acts on an AdvTO. A click launches, downloads or browses. A notification opens the ad's url. A
 * broadcast can also be scheduled through AlarmManager for later delivery.
 */
package com.hj.advsdk.util;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hj.advsdk.R;
import com.hj.advsdk.to.AdvTO;
import com.hj.download.DownloadManagerByAD;
import com.hj.download.InstallManager;

public class AdvUtil {

	/**
	 * 点击广告: 应用广告 (clickModel 1, 3) 已安装时打开, 否则下载; 其它打开链接
	 */
	public static void onClickAdvTO(Context context, AdvTO to) {
		if (to.clickModel == 1 || to.clickModel == 3) {
			// An installed pkgName launches the app. Otherwise the apk is fetched from url with
			// the directory argument "/download" and the name pkgName + ".apk", for example
			// a.b.apk.
			if (InstallManager.isInstalled(context, to.getPkgName())) {
				InstallManager.startApp(context, to.getPkgName());
			} else {
				DownloadManagerByAD.getInstance(context).add(to.url,
						"/download", to.getPkgName() + ".apk");
			}
		} else {
			context.startActivity(getViewIntent(to));
		}
	}

	private static Intent getViewIntent(AdvTO to) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(to.url));
		// NEW_TASK is required because context may be an application or receiver context, which
		// cannot start an activity without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	public static void sendBroadcastByAlarm(Context context, long delayMs,
			Intent intent) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device, so an alarm that falls due during sleep fires at the next
		// wake. With request code 0 and FLAG_UPDATE_CURRENT, a new call for a filter-equal intent
		// replaces the earlier alarm and updates its extras.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + delayMs,
				PendingIntent.getBroadcast(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void showNotification(Context context, AdvTO to) {
		// Request code 0 with FLAG_UPDATE_CURRENT shares one PendingIntent among filter-equal
		// intents, but different urls are different data, so they stay distinct.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
				getViewIntent(to), PendingIntent.FLAG_UPDATE_CURRENT);
		Notification n = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon).setContentTitle(to.title)
				.setContentText(to.desc).setContentIntent(pi)
				.setAutoCancel(true).build();
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The ad id, truncated to int, is the notification id, so showing the same ad again
		// replaces its earlier notification.
		nm.notify((int) to.id, n);
	}
}
