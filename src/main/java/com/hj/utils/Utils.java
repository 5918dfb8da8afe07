package com.hj.utils;

public class Utils {
	public static void destroy() {
		PreferenceUtil.destroy();
		UiUtil.destroy();
	}
}
