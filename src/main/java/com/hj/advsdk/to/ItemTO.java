/*
 * Holds one recommended app parsed from server JSON. Missing text fields become empty strings,
 * missing links and pkgName become null, and missing numbers become zero.
 */
package com.hj.advsdk.to;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One recommended app.
 */
public class ItemTO {
	public String name;
	public String desc;
	public String icon;
	public String downloadUrl;
	public long fileSize;
	public float score;
	public String[] snapshots;
	private String pkgName;
	private String category;

	public String getPkgName() {
		return pkgName;
	}

	public String getCategroy() {
		return category;
	}

	public static ItemTO parse(JSONObject json) {
		ItemTO to = new ItemTO();
		to.name = json.optString("name");
		to.desc = json.optString("desc");
		to.icon = json.optString("icon", null);
		to.downloadUrl = json.optString("downloadUrl", null);
		to.fileSize = json.optLong("fileSize");
		// A missing or non-numeric score becomes 0; the double is narrowed to float.
		to.score = (float) json.optDouble("score", 0);
		to.pkgName = json.optString("pkgName", null);
		to.category = json.optString("category");
		JSONArray arr = json.optJSONArray("snapshots");
		// A missing or non-array snapshots field gives an empty array, never null, so callers can
		// loop without a check.
		to.snapshots = new String[arr == null ? 0 : arr.length()];
		for (int i = 0; i < to.snapshots.length; i++) {
			to.snapshots[i] = arr.optString(i);
		}
		return to;
	}
}
