package com.hj.download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hj.download.DownloadManagerByAD;

public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		long id = intent.getExtras()
				.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
		DownloadManagerByAD.getInstance(context).onCompleted(id);
	}

}
