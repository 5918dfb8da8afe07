/*
 * Stand-in for the Appfunz update-check and ad service, which is outside code that can't be had
 * here. It checks for no update and always answers that there is no ad.
 */
package com.appfunz.android.tools;

import android.app.Activity;

public class Appfunz_UpdateTool {
	public interface Appfunz_Ad_Notifier {
		void onAdState(boolean state);
	}

	public static void update(Activity activity, String updateUrl,
			String adsUrl, Appfunz_Ad_Notifier notifier) {
		notifier.onAdState(false);
	}
}
