/*
 * Reacts only to broadcasts with the action "com.hj.advsdk.shownotification", which
 * AdvUtil.sendBroadcastByAlarm can schedule, by asking SdkManager to show a notification.
 */
package com.hj.advsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hj.advsdk.SdkManager;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.hj.advsdk.shownotification".equals(intent.getAction())) {
			SdkManager.showNotification(context);
		}
	}
}
