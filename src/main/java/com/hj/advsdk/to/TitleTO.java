/*
 * Holds one tab's id and name from the server; a missing id becomes 0 and a missing name an empty
 * string.
 */
package com.hj.advsdk.to;

import org.json.JSONObject;

/**
 * One tab of TitileButtons.
 */
public class TitleTO {
	public long id;
	public String name;

	public static TitleTO parse(JSONObject json) {
		TitleTO to = new TitleTO();
		to.id = json.optLong("id");
		to.name = json.optString("name");
		return to;
	}
}
