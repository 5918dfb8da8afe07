package com.hj.download.interfaces;

public interface IDownloadManger {


	public final static int STATUS_NOT_EXIST = 0;
	public final static int STATUS_DOWNLOADING = 1;
	public final static int STATUS_WAITING = 2;
	public final static int STATUS_PUASING = 3;
	public final static int STATUS_DOWNLOADED = 4;
	public final static int STATUS_ERROR = -1;

	public int add(String url, String path, String name);

	public boolean pause(String url);

	public boolean resume(String url);

	public void remove(String url);

	public int getStatus(String url);

	public IDownloadManger get();

	public void addOnDownloadStatusChangedListener(
			OnDownloadStatusChangedListener lsn);
	
	public void removeOnDownloadStatusChangedListener(
			OnDownloadStatusChangedListener lsn);
}
