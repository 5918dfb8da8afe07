/*
 * Holds one ad as read from the server JSON or the database, and converts its stored seconds to
 * milliseconds.
 */
package com.hj.advsdk.to;

import org.json.JSONObject;

/**
 * One ad. showModel: 1 notification, 2 banner, 3 start page, 4 dialog. clickModel 1 and 3: an
 * app (pkgName) downloaded from url; others: a link (url). loopTime and waitTime are seconds,
 * loopTime -1 means once.
 */
public class AdvTO {
	public long id;
	public int showModel;
	public int clickModel;
	public int loopModel;
	public String title;
	public String desc;
	public String url;
	public String imageUrl;
	public String pkgName;
	public long loopTime;
	public long waitTime;

	public String getPkgName() {
		return pkgName;
	}

	/**
	 * In milliseconds, or -1 for once.
	 */
	public long getLoopTime() {
		// Any negative value maps to -1, so -5 also means once; 30 becomes 30000.
		return loopTime < 0 ? -1 : loopTime * 1000;
	}

	/**
	 * In milliseconds.
	 */
	public long getWaitTime() {
		// For example, 5 becomes 5000; a negative value stays negative.
		return waitTime * 1000;
	}

	public static AdvTO parse(JSONObject json) {
		AdvTO to = new AdvTO();
		to.id = json.optLong("id");
		to.showModel = json.optInt("showModel");
		to.clickModel = json.optInt("clickModel");
		to.loopModel = json.optInt("loopModel");
		to.title = json.optString("title");
		to.desc = json.optString("desc");
		// The null default keeps a missing link, image or package as null rather than the empty
		// string optString gives by default, as title and desc get.
		to.url = json.optString("url", null);
		to.imageUrl = json.optString("imageUrl", null);
		to.pkgName = json.optString("pkgName", null);
		to.loopTime = json.optLong("loopTime");
		to.waitTime = json.optLong("waitTime");
		return to;
	}
}
