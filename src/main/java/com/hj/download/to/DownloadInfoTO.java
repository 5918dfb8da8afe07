package com.hj.download.to;

public class DownloadInfoTO {

	public long did;
	public long size;
	public long sofar;
	public int status;
	public String url;
	public String dirPath;
	public String fileName;


	public String error;
}
