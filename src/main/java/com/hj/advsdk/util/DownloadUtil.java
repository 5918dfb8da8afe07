/*
 * Names an app's apk after its package and places it under the external storage download folder;
 * for example, a.b.c becomes .../download/a.b.c.apk.
 */
package com.hj.advsdk.util;

import android.os.Environment;

import com.hj.advsdk.to.ItemTO;

public class DownloadUtil {
	public static String getFileName(ItemTO to) {
		return to.getPkgName() + ".apk";
	}

	public static String getFilePath(ItemTO to) {
		return Environment.getExternalStorageDirectory() + "/download/" + getFileName(to);
	}
}
