/*
 * A single-table SQLite store for download records, with url as the primary key so each URL has at
 * most one row. save writes every column with replace, which makes it both insert and update: a
 * row with the same URL is replaced as a whole. query maps each matching row to a new
 * DownloadInfoTO, and getStatus and the download manager build on it. The schema is version 1 and
 * onUpgrade does nothing. The error field has no column and is never persisted.
 */
package com.hj.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hj.download.interfaces.IDownloadManger;
import com.hj.download.to.DownloadInfoTO;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil extends SQLiteOpenHelper {
	private static DatabaseUtil sInstance;

	private DatabaseUtil(Context context) {
		super(context, "hj_download.db", null, 1);
	}

	/**
	 * Keeps the application context, so the helper never holds on to an activity.
	 */
	public static synchronized DatabaseUtil getInstance(Context context) {
		if (sInstance == null)
			sInstance = new DatabaseUtil(context.getApplicationContext());
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE download (url TEXT PRIMARY KEY, did INTEGER, size INTEGER, sofar INTEGER, status INTEGER, dirPath TEXT, fileName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public int getStatus(String url) {
		List<DownloadInfoTO> list = query("url=?", url);
		// STATUS_NOT_EXIST stands for a URL with no row. For example, a deleted failed download
		// reads back as not existing.
		return list.isEmpty() ? IDownloadManger.STATUS_NOT_EXIST : list.get(0).status;
	}

	/**
	 * The where clause uses ? placeholders filled in order from args, for example query("did=?",
	 * "42"). A null where with no args returns every row.
	 */
	public List<DownloadInfoTO> query(String where, String... args) {
		List<DownloadInfoTO> list = new ArrayList<DownloadInfoTO>();
		Cursor c = getReadableDatabase().query("download", null, where, args, null, null, null);
		while (c.moveToNext()) {
			DownloadInfoTO to = new DownloadInfoTO();
			to.url = c.getString(c.getColumnIndex("url"));
			to.did = c.getLong(c.getColumnIndex("did"));
			to.size = c.getLong(c.getColumnIndex("size"));
			to.sofar = c.getLong(c.getColumnIndex("sofar"));
			to.status = c.getInt(c.getColumnIndex("status"));
			to.dirPath = c.getString(c.getColumnIndex("dirPath"));
			to.fileName = c.getString(c.getColumnIndex("fileName"));
			list.add(to);
		}
		c.close();
		return list;
	}

	public void save(DownloadInfoTO to) {
		ContentValues cv = new ContentValues();
		cv.put("url", to.url);
		cv.put("did", to.did);
		cv.put("size", to.size);
		cv.put("sofar", to.sofar);
		cv.put("status", to.status);
		cv.put("dirPath", to.dirPath);
		cv.put("fileName", to.fileName);
		// replace deletes any row whose url conflicts and inserts this one, so every field must be
		// set, including size and sofar.
		getWritableDatabase().replace("download", null, cv);
	}

	public void delete(String url) {
		getWritableDatabase().delete("download", "url=?", new String[] { url });
	}
}
