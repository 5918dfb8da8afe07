/*
 * Stores the ad list as rows of one table in a private SQLite file, with a single helper per
 * process. updaAdvList replaces the whole table in one transaction. The query methods read the
 * rows back, in insertion order, into new AdvTO objects. The writer and the private query both
 * synchronize on the same helper, so a read never sees a list that is only half replaced.
 */
package com.hj.advsdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hj.advsdk.to.AdvTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored ad list, in its own SQLite file.
 */
public class DatabaseUtil extends SQLiteOpenHelper {
	private static final String TABLE = "adv";
	private static DatabaseUtil sInstance;

	private DatabaseUtil(Context context) {
		super(context, "hj_advsdk_adv.db", null, 1);
	}

	public static synchronized DatabaseUtil getInstance(Context context) {
		if (sInstance == null) {
			// Keeps the application context, so the static instance holds no activity.
			sInstance = new DatabaseUtil(context.getApplicationContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here must match indices 0 to 10 in query, which selects all columns and
		// reads them by position.
		db.execSQL("CREATE TABLE adv (id INTEGER, showModel INTEGER, clickModel INTEGER,"
				+ " loopModel INTEGER, title TEXT, description TEXT, url TEXT, imageUrl TEXT,"
				+ " pkgName TEXT, loopTime INTEGER, waitTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void updaAdvList(List<AdvTO> list) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		// If anything throws before setTransactionSuccessful, endTransaction rolls back the delete
		// as well, so the old rows remain.
		try {
			db.delete(TABLE, null, null);
			for (AdvTO to : list) {
				ContentValues cv = new ContentValues();
				cv.put("id", to.id);
				cv.put("showModel", to.showModel);
				cv.put("clickModel", to.clickModel);
				cv.put("loopModel", to.loopModel);
				cv.put("title", to.title);
				cv.put("description", to.desc);
				cv.put("url", to.url);
				cv.put("imageUrl", to.imageUrl);
				cv.put("pkgName", to.pkgName);
				cv.put("loopTime", to.loopTime);
				cv.put("waitTime", to.waitTime);
				db.insert(TABLE, null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public List<AdvTO> getAdvList() {
		return query(null, null);
	}

	public AdvTO getAdvByShowModel(int showModel) {
		List<AdvTO> list = query("showModel=?",
				new String[] { String.valueOf(showModel) });
		// Several rows may share a showModel; because query orders by rowid, the first one
		// inserted is returned. The method returns null when no row matches.
		return list.isEmpty() ? null : list.get(0);
	}

	private synchronized List<AdvTO> query(String selection, String[] args) {
		List<AdvTO> list = new ArrayList<AdvTO>();
		// A null column list selects every column in table order. Ordering by rowid returns rows
		// in the order updaAdvList inserted them.
		Cursor c = getReadableDatabase().query(TABLE, null, selection, args,
				null, null, "rowid");
		try {
			while (c.moveToNext()) {
				AdvTO to = new AdvTO();
				to.id = c.getLong(0);
				to.showModel = c.getInt(1);
				to.clickModel = c.getInt(2);
				to.loopModel = c.getInt(3);
				to.title = c.getString(4);
				to.desc = c.getString(5);
				to.url = c.getString(6);
				to.imageUrl = c.getString(7);
				to.pkgName = c.getString(8);
				to.loopTime = c.getLong(9);
				to.waitTime = c.getLong(10);
				list.add(to);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
