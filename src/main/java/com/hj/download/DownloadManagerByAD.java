/*
 * Keeps a local record of downloads handed to the Android DownloadManager and reports their
 * progress to listeners. add enqueues a request, saves a row keyed by URL with status waiting, and
 * makes sure a polling thread is running. That thread calls poll once a second, copying the
 * system's byte counts into waiting or downloading rows, until no such rows remain. onCompleted is
 * called from outside with a system download id: it either marks the row downloaded or deletes it
 * and reports the reason. Every method except getDownloadInfoTO holds the instance lock, so
 * listener callbacks run while it is held.
 */
package com.hj.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.hj.download.db.DatabaseUtil;
import com.hj.download.interfaces.IDownloadManger;
import com.hj.download.interfaces.OnDownloadStatusChangedListener;
import com.hj.download.to.DownloadInfoTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerByAD {
	private static DownloadManagerByAD sInstance;
	private DownloadManager mDm;
	private DatabaseUtil mDb;
	/**
	 * True while a polling thread is alive. Only poll clears it, under the same lock that
	 * startPoll uses to check it.
	 */
	private boolean mPolling;
	private List<OnDownloadStatusChangedListener> mListeners = new ArrayList<OnDownloadStatusChangedListener>();

	private DownloadManagerByAD(Context context) {
		mDm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		mDb = DatabaseUtil.getInstance(context);
	}

	/**
	 * The first call also starts polling, so rows left waiting or downloading in the database
	 * resume reporting after a restart.
	 */
	public static synchronized DownloadManagerByAD getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DownloadManagerByAD(context.getApplicationContext());
			sInstance.startPoll();
		}
		return sInstance;
	}

	public synchronized void add(String url, String dirPath, String fileName) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		// The file setDestinationInExternalPublicDir names on the app's target sdk; that call
		// refuses non-standard directories such as /download from Android 10 on.
		File dir = new File(Environment.getExternalStorageDirectory(), dirPath);
		dir.mkdirs();
		request.setDestinationUri(Uri.fromFile(new File(dir, fileName)));
		DownloadInfoTO to = new DownloadInfoTO();
		// The id from enqueue is the key that poll and onCompleted use to ask the system about
		// this download.
		to.did = mDm.enqueue(request);
		to.url = url;
		to.dirPath = dirPath;
		to.fileName = fileName;
		to.status = IDownloadManger.STATUS_WAITING;
		// The row is saved before startPoll, so a newly started poll already finds it. Because
		// save replaces by URL, adding a URL again overwrites the earlier row and its id.
		mDb.save(to);
		for (OnDownloadStatusChangedListener l : mListeners)
			l.onAdded(url, to.status);
		startPoll();
	}

	/**
	 * Does nothing if a thread is already polling, because that thread will pick up the new row on
	 * its next pass.
	 */
	private synchronized void startPoll() {
		if (mPolling)
			return;
		mPolling = true;
		new Thread() {
			public void run() {
				while (poll()) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}
				}
			}
		}.start();
	}

	/**
	 * Returns whether any row is still waiting or downloading, and the thread loop stops on false.
	 * A row leaves that set only through onCompleted or remove, so polling continues until then.
	 * Rows the system reports as pending or paused are left unchanged.
	 */
	private synchronized boolean poll() {
		List<DownloadInfoTO> list = mDb.query("status=? OR status=?",
				String.valueOf(IDownloadManger.STATUS_DOWNLOADING), String.valueOf(IDownloadManger.STATUS_WAITING));
		for (DownloadInfoTO to : list) {
			Cursor c = mDm.query(new DownloadManager.Query().setFilterById(to.did));
			if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING) {
				// Only the first running report for a waiting row fires onStart. Later passes see
				// downloading and fire only onProgressChanged.
				boolean start = to.status == IDownloadManger.STATUS_WAITING;
				to.status = IDownloadManger.STATUS_DOWNLOADING;
				to.sofar = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				to.size = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				mDb.save(to);
				for (OnDownloadStatusChangedListener l : mListeners) {
					if (start)
						l.onStart(to.url);
					l.onProgressChanged(to.url, to.sofar, to.size);
				}
			}
			c.close();
		}
		mPolling = !list.isEmpty();
		return mPolling;
	}

	/**
	 * An unknown id is ignored. Any status other than failed counts as success, including a system
	 * query that returns no row.
	 */
	public synchronized void onCompleted(long id) {
		List<DownloadInfoTO> list = mDb.query("did=?", String.valueOf(id));
		if (list.isEmpty())
			return;
		DownloadInfoTO to = list.get(0);
		Cursor c = mDm.query(new DownloadManager.Query().setFilterById(id));
		if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
			// The reason is an integer column read as text. The row is deleted, so the error
			// reaches listeners but is not stored.
			to.error = c.getString(c.getColumnIndex(DownloadManager.COLUMN_REASON));
			mDb.delete(to.url);
			for (OnDownloadStatusChangedListener l : mListeners)
				l.onError(to.url, to.error);
		} else {
			to.status = IDownloadManger.STATUS_DOWNLOADED;
			mDb.save(to);
			for (OnDownloadStatusChangedListener l : mListeners)
				l.onComplete(to.url);
		}
		c.close();
	}

	public synchronized void remove(String url) {
		DownloadInfoTO to = getDownloadInfoTO(url);
		if (to == null)
			return;
		// Cancels the system download by its id before the local row and listeners are updated.
		mDm.remove(to.did);
		mDb.delete(url);
		for (OnDownloadStatusChangedListener l : mListeners)
			l.onRemoved(url);
	}

	/**
	 * Not synchronized. Because url is the table's primary key, there is at most one row, and null
	 * means none.
	 */
	public DownloadInfoTO getDownloadInfoTO(String url) {
		List<DownloadInfoTO> list = mDb.query("url=?", url);
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized void addOnDownloadStatusChangedListener(OnDownloadStatusChangedListener lsn) {
		mListeners.add(lsn);
	}

	public synchronized void removeOnDownloadStatusChangedListener(OnDownloadStatusChangedListener lsn) {
		mListeners.remove(lsn);
	}
}
