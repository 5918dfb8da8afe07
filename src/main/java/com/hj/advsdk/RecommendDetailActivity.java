/*
 * Full-screen detail page for the one app entry held in the static field to, with the same launch,
 * install, download and delete actions as the list rows. onCreate builds a GameDetailView and
 * wires its button, long-press and delete listeners. onResume registers download and install
 * listeners whose events mostly feed refreshStatus, and onStop unregisters them. refreshStatus
 * posts to the Handler and rebuilds the view state from install state, the download database and
 * the file on disk. Progress events update the bar directly.
 */
package com.hj.advsdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.hj.advsdk.to.ItemTO;
import com.hj.advsdk.util.BitmapUtil;
import com.hj.advsdk.util.DownloadUtil;
import com.hj.advsdk.view.GameDetailView;
import com.hj.download.DownloadManagerByAD;
import com.hj.download.InstallManager;
import com.hj.download.db.DatabaseUtil;
import com.hj.download.interfaces.IDownloadManger;
import com.hj.download.interfaces.OnDownloadStatusChangedListener;
import com.hj.download.interfaces.OnInstallStatusChangedListener;
import com.hj.download.to.DownloadInfoTO;
import com.hj.utils.NetworkUtil;
import com.hj.utils.StringUtil;

import java.io.File;

public class RecommendDetailActivity extends Activity {
	/**
	 * Set by the caller before the activity starts; it is shared by every instance.
	 */
	public static ItemTO to;
	private GameDetailView detailView;
	private Handler handler;
	private OnDownloadStatusChangedListener statusChangedListener;
	private OnInstallStatusChangedListener iStatusChangedListener;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The item is kept only in a static field, which a restart of the process drops.
		if(to == null){
			finish();
			return;
		}
		// Posts through this Handler run on the main thread, so callbacks touch the view there
		// whichever thread delivers them.
		handler = new Handler();
		detailView = new GameDetailView(this);
		detailView.setOnBackListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RecommendDetailActivity.this.finish();
				
			}
		});
		setContentView(detailView);
		showItem();
		detailView.setButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same decision as a list row: launch, install the finished file, or queue a
				// download when there is no record and a network is up.
				if(InstallManager.isInstalled(RecommendDetailActivity.this, to.getPkgName()))
					InstallManager.startApp(RecommendDetailActivity.this, to.getPkgName());
				else{
					int status = DatabaseUtil.getInstance(RecommendDetailActivity.this).getStatus(to.downloadUrl);
					if(status == IDownloadManger.STATUS_DOWNLOADED){
						InstallManager.install(RecommendDetailActivity.this, DownloadUtil.getFilePath(to));
					}else if(status == IDownloadManger.STATUS_NOT_EXIST){
						if(!NetworkUtil.hasConnectedNetwork(RecommendDetailActivity.this)){
							Toast.makeText(RecommendDetailActivity.this, "当前网络不可用...", Toast.LENGTH_SHORT).show();
							return;
						}
						DownloadManagerByAD.getInstance(RecommendDetailActivity.this).add(to.downloadUrl, "/download", DownloadUtil.getFileName(to));
					}
				}
			}
		});
		detailView.setButtonLongListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(detailView.isOnDelete()) refreshStatus();
				else{
					if(InstallManager.isInstalled(RecommendDetailActivity.this, to.getPkgName())){
						detailView.onDelete("卸载");
						return true;
					}
					
					int status = DatabaseUtil.getInstance(RecommendDetailActivity.this).getStatus(to.downloadUrl);
					switch(status){
					case IDownloadManger.STATUS_WAITING:
					case IDownloadManger.STATUS_DOWNLOADING:
						detailView.onDelete("取消");
						break;
					case IDownloadManger.STATUS_DOWNLOADED:
						detailView.onDelete("删除");
						break;
					default:
						break;
					}
				}
				
				return true;
			}
		});
		detailView.setOnDeleteButtonClickLinstener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the uninstall branch calls refreshStatus here; the download branches leave
				// any redraw to the registered status listeners.
				if(InstallManager.isInstalled(RecommendDetailActivity.this, to.getPkgName())){
					InstallManager.unInstall(RecommendDetailActivity.this, to.getPkgName());
					refreshStatus();
					return;
				}
				else{
					int status = DatabaseUtil.getInstance(RecommendDetailActivity.this).getStatus(to.downloadUrl);
					if(status == IDownloadManger.STATUS_DOWNLOADED){
						File f = new File(DownloadUtil.getFilePath(to));
						f.delete();
						DownloadManagerByAD.getInstance(RecommendDetailActivity.this).remove(to.downloadUrl);
					}else if(status == IDownloadManger.STATUS_WAITING 
							|| status == IDownloadManger.STATUS_DOWNLOADING){
						DownloadManagerByAD.getInstance(RecommendDetailActivity.this).remove(to.downloadUrl);
					}
				}
				
			}
		});
	}
	
	private void showItem(){
		// Checks to again because showItem reads the static field directly.
		if(to != null){
			detailView.setName(to.name);
			detailView.setDesc(to.desc);
			detailView.setScore(to.score);
			detailView.setFileSize(StringUtil.getFileSizeString(to.fileSize));
			detailView.setCategroy(to.getCategroy());
			detailView.setSnapshontArr(to.snapshots);
			if(to.icon != null){
				BitmapUtil.bindIcon(detailView.getImageView(), to.icon);
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Each listener is created once, so onStop removes the same instance that onResume
		// registered.
		if(statusChangedListener == null){
			statusChangedListener = new OnDownloadStatusChangedListener() {
				
				@Override
				public void onStart(String url) {
					refreshStatus();
				}
				
				@Override
				public void onResume(String url) {
					refreshStatus();
				}
				
				@Override
				public void onPuased(String url) {
					refreshStatus();
				}
				
				@Override
				public void onProgressChanged(String url, final long sofar, final long size) {
					// Skips sizes of 0 or less; the percent matches ItemAdapter, so sofar 300 and
					// size 600 gives 50.
					if(size <= 0) return;
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							detailView.setProgress((int)Math.ceil(((sofar * 100) / size)));
						}
					});
					
				}
				
				@Override
				public void onError(String url, String error) {
					refreshStatus();
				}
				
				@Override
				public void onComplete(String url) {
					refreshStatus();
				}
				
				@Override
				public void onAdded(String url, int status) {
					refreshStatus();
				}
				
				@Override
				public void onRemoved(String url) {
					refreshStatus();
				}
			};
		}
		// Registration here pairs with removal in onStop, so events arrive only while the page is
		// visible.
		DownloadManagerByAD.getInstance(this).addOnDownloadStatusChangedListener(statusChangedListener);
		if(iStatusChangedListener == null){
			iStatusChangedListener = new OnInstallStatusChangedListener() {
				
				@Override
				public void onRemoved(String pkgName) {
					refreshStatus();
				}
				
				@Override
				public void onAdded(String pkgName) {
					refreshStatus();
				}
			};
		}
		InstallManager.getInstance().addOnInstallStatusChangedListener(iStatusChangedListener);
		// Catches changes that happened while the page was stopped and no listener was registered.
		refreshStatus();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DownloadManagerByAD.getInstance(this).removeOnDownloadStatusChangedListener(statusChangedListener);
		InstallManager.getInstance().removeOnInstallStatusChangedListener(iStatusChangedListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void refreshStatus(){
		// Always deferred through the Handler, so the view update runs on the main thread after
		// the current event.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(InstallManager.isInstalled(RecommendDetailActivity.this, to.getPkgName())){
					detailView.onInstalled();
				}else{
					int status = DatabaseUtil.getInstance(RecommendDetailActivity.this).getStatus(to.downloadUrl);
					// If the record says downloaded but the file is missing, the entry is removed.
					// The local status still reads downloaded, so no later branch sets a state in
					// this pass.
					if(status == IDownloadManger.STATUS_DOWNLOADED){
						File f = new File(DownloadUtil.getFilePath(to));
						if(f.exists()){
							detailView.onDownloaded();
							return;
						}else{
							DownloadManagerByAD.getInstance(RecommendDetailActivity.this).remove(to.downloadUrl);
						}
					}
					if(status == IDownloadManger.STATUS_NOT_EXIST)detailView.onUnDownloaded();
					else if(status == IDownloadManger.STATUS_WAITING) detailView.onWaiting();
					else if(status == IDownloadManger.STATUS_DOWNLOADING){
						detailView.onDownloading();
						DownloadInfoTO info = DownloadManagerByAD.getInstance(RecommendDetailActivity.this).getDownloadInfoTO(to.downloadUrl);
						// Skips the bar when there is no info or the size is not positive, which
						// avoids dividing by zero.
						if(info != null && info.size > 0){
							detailView.setProgress((int)Math.ceil(((info.sofar * 100) / info.size)));
						}
					}
				}
			}
		});
	}
}
