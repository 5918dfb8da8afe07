package com.hj.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hj.download.InstallManager;

public class AppReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String pkgName = intent.getDataString().split("package:")[1];
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			InstallManager.getInstance().onAdded(pkgName);
		} else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			InstallManager.getInstance().onRemoved(pkgName);
		}
	}
}
