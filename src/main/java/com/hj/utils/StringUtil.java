/*
 * Formats a byte count as bytes, kilobytes or megabytes with one decimal. For example, 500 gives
 * 500B, 1536 gives 1.5K and 3145728 gives 3.0M. The decimal mark follows the default locale.
 */
package com.hj.utils;

public class StringUtil {
	public static String getFileSizeString(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		if (bytes < 1024 * 1024) {
			return String.format("%.1fK", bytes / 1024f);
		}
		return String.format("%.1fM", bytes / (1024f * 1024f));
	}
}
