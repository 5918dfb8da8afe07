/*
 * A process-wide wrapper around one private SharedPreferences file that reads and writes int and
 * long values. Each save commits synchronously. destroy drops the singleton, so the next
 * getInstance builds a new wrapper from the context it is given.
 */
package com.hj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * No code of its own beyond these members.
 */
public class PreferenceUtil {
	private static final String NAME = "hj_advsdk";
	private static PreferenceUtil sInstance;
	private SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		// Uses the application context, so the first caller's activity is not retained by the
		// static instance.
		mPreferences = context.getApplicationContext().getSharedPreferences(
				NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PreferenceUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PreferenceUtil(context);
		}
		return sInstance;
	}

	public static synchronized void destroy() {
		sInstance = null;
	}

	public int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public void saveInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public void saveLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}
}
