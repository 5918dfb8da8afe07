/*
 * Feeds a list view with downloadable app entries fetched in the background from a Uri, and shows
 * a single footer row while loading or after a failure. startLoad runs the fetch on a new thread
 * and posts the result through a Handler, which sets status and mList and then calls
 * notifyDataSetChanged. getView builds one ItemView per download URL and caches it in mItemMap, so
 * refreshProgress can later find a row by URL. Each row's state is rebuilt from install state, the
 * download database and the file on disk. mOnDeletePosition marks at most one row in delete mode
 * and is toggled by onLongClick.
 */
package com.hj.advsdk;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.downjoy.android.base.data.AsyncCallback;
import com.hj.advsdk.model.AsyncModel;
import com.hj.advsdk.to.ItemTO;
import com.hj.advsdk.util.BitmapUtil;
import com.hj.advsdk.util.DownloadUtil;
import com.hj.advsdk.view.FootItem;
import com.hj.advsdk.view.ItemView;
import com.hj.download.DownloadManagerByAD;
import com.hj.download.InstallManager;
import com.hj.download.db.DatabaseUtil;
import com.hj.download.interfaces.IDownloadManger;
import com.hj.download.to.DownloadInfoTO;
import com.hj.utils.NetworkUtil;
import com.hj.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemAdapter extends BaseAdapter{
	public static final int STATUS_WAITING = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_LOADED = 2;
	private Map<String,ItemTO> mTOMap = new HashMap<String, ItemTO>();
	/**
	 * Views are cached by download URL instead of being recycled through convertView, so each URL
	 * keeps one ItemView for the adapter's lifetime.
	 */
	private Map<String,ItemView> mItemMap = new HashMap<String, ItemView>();
	private List<ItemTO> mList;
	/**
	 * Starts at -1, which matches none of the constants, so before the first load getCount returns
	 * the list size, which is 0 while mList is null.
	 */
	private int status = -1;
	private Uri uri;
	/**
	 * -1 means no row is in delete mode; any other value is the position whose view shows
	 * onDelelte.
	 */
	int mOnDeletePosition = -1;
	private SdkApp mApp = SdkApp.get();
	/**
	 * Built with the thread that constructs the adapter, so posted results change status and mList
	 * on that thread.
	 */
	private Handler handler = new Handler();
	private FootItem footItem = new FootItem(mApp);
	public ItemAdapter(){
		// Retry reuses the Uri last stored by startLoad.
		footItem.setOnButtonClickLinstener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startLoad(uri);
			}
		});
	}
	
	public void startLoad(Uri uri){
		startLoad(uri,0);
	}
	public void startLoad(final Uri uri,final long time){
		// The Uri is stored before the checks, so a later footer retry uses the newest Uri even if
		// this call returns early; a null Uri is stored and nothing loads.
		this.uri = uri;
		if(uri == null)return;
		// Only one fetch runs at a time; a call made while waiting is dropped.
		if(status == STATUS_WAITING) return;
		status = STATUS_WAITING;
		// Redraws before the thread starts, so getCount returns 1 and the loading footer shows at
		// once.
		notifyDataSetChanged();
		new Thread(){
			public void run() {
				try{
					// Waits time milliseconds first; an interrupt is ignored and the load still
					// runs.
					sleep(time);
				}catch(InterruptedException e){}
				AsyncModel<List<ItemTO>> model = new AsyncModel<List<ItemTO>>(mApp, uri, new AsyncCallback<List<ItemTO>>() {
					@Override
					public void onSuccess(final List<ItemTO> result) {
						// A null or empty list counts as a failure, so the error footer shows
						// instead of an empty list.
						if(result == null || result.size() == 0)
						{
							onFailure(null);
							return;
						}
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								status = STATUS_LOADED;
								mList = result;
								notifyDataSetChanged();
							}
						});
					}
					
					@Override
					public void onFailure(Throwable e) {
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								status = STATUS_ERROR;
								mList = null;
								notifyDataSetChanged();
							}
						});
					}
				});
				model.startLoad();
			};
		}.start();
	}
	@Override
	public int getCount() {
		// While loading or after an error there is exactly one row, the footer.
		if(status == STATUS_ERROR || status == STATUS_WAITING)
			return 1;
		else
			return mList == null ? 0 : mList.size();
	}
	/**
	 * Returns null unless loaded and in range; with 3 items, position 3 gives null.
	 */
	public ItemTO getData(int position){
		if(status == STATUS_LOADED && mList != null && mList.size() > position)
			return mList.get(position);
		else return null;
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not an ItemTO; use getData for the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(status == STATUS_ERROR){
			footItem.showLoadedErrorItem();
			return footItem;
		}
		if(status == STATUS_WAITING){
			footItem.showLoadingItem();
			return footItem;
		}
		final ItemTO to = mList.get(position);
		// Entries without a URL or package get a hidden placeholder, but they still count in
		// getCount.
		if(TextUtils.isEmpty(to.downloadUrl) || TextUtils.isEmpty(to.getPkgName())){
			View view = new View(mApp);
			view.setVisibility(View.GONE);
			return view;
		}
		mTOMap.put(to.downloadUrl, to);
		ItemView itemView = mItemMap.get(to.downloadUrl);
		// Name, description, icon and listeners are set only when the view is first made for a
		// URL.
		if(itemView == null){
			itemView = new ItemView(mApp);
			itemView.setName(to.name);
			itemView.setDesc(to.desc);
			itemView.setFileSize(StringUtil.getFileSizeString(to.fileSize));
			if(to.icon != null){
				BitmapUtil.bindIcon(itemView.getImageView(), to.icon);
			}
			itemView.setOnButtonClickLinstener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Launches when installed, installs a finished download, or queues a new
					// download into "/download" when there is no record and a network is up;
					// waiting or downloading states do nothing.
					ItemView im = mItemMap.get(to.downloadUrl);
					if(im == null) return;
					if(InstallManager.isInstalled(mApp, to.getPkgName()))
						InstallManager.startApp(mApp, to.getPkgName());
					else{
						int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);
						if(status == IDownloadManger.STATUS_DOWNLOADED){
							InstallManager.install(mApp, DownloadUtil.getFilePath(to));
						}else if(status == IDownloadManger.STATUS_NOT_EXIST){
							if(!NetworkUtil.hasConnectedNetwork(mApp)){
								Toast.makeText(mApp, "当前网络不可用...", Toast.LENGTH_SHORT).show();
								return;
							}
							DownloadManagerByAD.getInstance(mApp).add(to.downloadUrl, "/download", DownloadUtil.getFileName(to));
						}
					}
					
				}
			});
			itemView.setOnDeleteButtonClickLinstener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ItemView im = mItemMap.get(to.downloadUrl);
					if(im == null) return;
					// Uninstall clears delete mode and redraws. The download branches remove the
					// file and/or the download entry without changing mOnDeletePosition.
					if(InstallManager.isInstalled(mApp, to.getPkgName())){
						InstallManager.unInstall(mApp, to.getPkgName());
						mOnDeletePosition = -1;
						ItemAdapter.this.notifyDataSetChanged();
						return;
					}
					else{
						int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);
						if(status == IDownloadManger.STATUS_DOWNLOADED){
							File f = new File(DownloadUtil.getFilePath(to));
							f.delete();
							DownloadManagerByAD.getInstance(mApp).remove(to.downloadUrl);
						}else if(status == IDownloadManger.STATUS_WAITING 
								|| status == IDownloadManger.STATUS_DOWNLOADING){
							DownloadManagerByAD.getInstance(mApp).remove(to.downloadUrl);
						}
					}
				}
			});
			mItemMap.put(to.downloadUrl, itemView);
		}
		// Delete mode overrides the normal status display for the marked position.
		if(mOnDeletePosition == position) itemView.onDelelte();
		else refreshItemStatus(to, itemView);
		return itemView;
	}
	/**
	 * A second long press on the marked row clears delete mode. Otherwise a row enters delete mode
	 * only when it has a download record. Returns false when no view is cached for that URL yet.
	 */
	public boolean onLongClick(int position){
		ItemTO to = mList.get(position);
		ItemView im = mItemMap.get(to.downloadUrl);
		if(im == null) return false;
		if(im.isOnDelete()) {
			mOnDeletePosition = -1;
			ItemAdapter.this.notifyDataSetChanged();
		}
		else{
			int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);
			if(status != IDownloadManger.STATUS_NOT_EXIST){
				mOnDeletePosition = position;
				ItemAdapter.this.notifyDataSetChanged();
			}
		}
		return true;
	}
	/**
	 * Clears delete mode and redraws, which re-runs the per-row refreshItemStatus for the rows
	 * shown.
	 */
	public void refreshItemStatus(){
		mOnDeletePosition = -1;
		notifyDataSetChanged();
	}
	
	public void refreshItemStatus(ItemTO to,ItemView item){
		if(InstallManager.isInstalled(mApp, to.getPkgName())){
			item.onInstalled();
		}else{
			// If the record says downloaded but the file is gone, the entry is removed. The local
			// status still reads downloaded, so none of the later branches set a state in this
			// pass.
			int status = DatabaseUtil.getInstance(mApp).getStatus(to.downloadUrl);
			if(status == IDownloadManger.STATUS_DOWNLOADED){
				File f = new File(DownloadUtil.getFilePath(to));
				if(f.exists()){
					item.onDownloaded();
					return;
				}else{
					DownloadManagerByAD.getInstance(mApp).remove(to.downloadUrl);
				}
			}
			if(status == IDownloadManger.STATUS_NOT_EXIST)item.onUnDownload();
			else if(status == IDownloadManger.STATUS_WAITING) item.onWaiting();
			else if(status == IDownloadManger.STATUS_DOWNLOADING){
				item.onDownloading();
				DownloadInfoTO info = DownloadManagerByAD.getInstance(mApp).getDownloadInfoTO(to.downloadUrl);
				if(info != null)
					refreshProgress(to.downloadUrl, info.sofar, info.size);
			}
		}
	}
	/**
	 * A size of 0 or less is ignored, which avoids dividing by zero. The percent uses long
	 * arithmetic: sofar 512, size 2048 gives 25. URLs with no cached view are skipped.
	 */
	public void refreshProgress(String url,long sofar,long size){
		if(size <= 0) return;
		ItemView item = mItemMap.get(url);
		if(item == null) return;
		item.setProgress((int)Math.ceil(((sofar * 100) / size)));
	}
}
