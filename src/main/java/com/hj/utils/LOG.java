package com.hj.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public class LOG {
	public static final boolean DEBUG = false;

	public static void hj(String TAG, String msg) {
		if (DEBUG) {
			try {
				Log.d(TAG, msg);
			} catch (Exception e) {
			}
		}
	}

	public static void Exception(String TAG, Throwable e) {
		if (DEBUG) {
			try {
				hj(TAG, getStackTrace(e));
			} catch (Exception e1) {
			}
		}
	}

	public static String getStackTrace(Throwable t) {
		if (t == null) {
			return "Exception message is null";
		}

		StringWriter sWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(sWriter, true);
		t.printStackTrace(writer);
		writer.flush();
		sWriter.flush();
		return sWriter.toString();
	}

	public static void logForFile(String log, String fileName) {
		OutputStream out = null;
		try {
			File dir = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/hj/logs/");
			if (!dir.exists()) {
				dir.mkdirs();
			}

			if (dir.exists()) {
				File file = new File(dir, fileName + ".log.txt");
				out = new FileOutputStream(file, true);
				out.write(log.getBytes("utf-8"));
				out.flush();
			}

		} catch (Exception e) {
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
