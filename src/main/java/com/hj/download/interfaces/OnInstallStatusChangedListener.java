package com.hj.download.interfaces;

public interface OnInstallStatusChangedListener {
	public void onAdded(String packageName);
	public void onRemoved(String packageName);
}
