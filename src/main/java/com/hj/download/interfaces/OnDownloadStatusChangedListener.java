package com.hj.download.interfaces;

public interface OnDownloadStatusChangedListener {

	public void onProgressChanged(String url, long sofar, long size);

	public void onStart(String url);

	public void onComplete(String url);

	public void onError(String url, String error);

	public void onAdded(String url, int status);

	public void onRemoved(String url);

	public void onPuased(String url);

	public void onResume(String url);

}
