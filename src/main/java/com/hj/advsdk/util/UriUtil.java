/*
 * Builds ad-server addresses by appending a path and query to the hj_advsdk_server string. That
 * string must end with a slash so the last segments are titles, items and advs, which AsyncModel
 * switches on.
 */
package com.hj.advsdk.util;

import android.net.Uri;

import com.hj.advsdk.R;
import com.hj.advsdk.SdkApp;

/**
 * Addresses on the ad server, whose base is the string hj_advsdk_server.
 */
public class UriUtil {
	private static String base() {
		return SdkApp.get().getString(R.string.hj_advsdk_server);
	}

	public static Uri getTitleListUri() {
		return Uri.parse(base() + "titles");
	}

	public static Uri getItemListUri(long id, int page, int size) {
		// For example, id 3, page 1 and size 20 give base + "items?id=3&page=1&size=20"; all
		// values are numbers, so nothing needs escaping.
		return Uri.parse(base() + "items?id=" + id + "&page=" + page + "&size="
				+ size);
	}

	public static Uri getAdvListUri(int pid) {
		return Uri.parse(base() + "advs?pid=" + pid);
	}
}
