/*
 * Downloads the online resource files that queued pages need into a local temp folder on a
 * background task, and tracks which pages and resources are done. setOnlineResList must run first,
 * since it creates the work lists and sets the base URL. Pages queued with addPageToPreload are
 * then handled by preloadPages or preloadAndOpenPage, each of which starts a PreloadPageTask. The
 * task gathers each page's resource ids, downloads them, marks the page loaded, and notifies the
 * loaded listener once the pages named by lastPageId and nextPageId are in. resetPreloadList and
 * release stop a running task by flagging it invalid, and the task checks that flag between
 * downloads.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSItem;

import android.content.Context;
import android.os.AsyncTask;

import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.AudioItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.BasicItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ImageButtonData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ImageItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.PageData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.PoolData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.ResourceFileData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse.VideoItemData;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnLoadedResListener;
import com.PRIRINO.MSAssistantFramework.MSComicPlayer.listener.OnLoadingResListener;
import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.MSFileManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ResourcesManager {
	private final String TAG = "BradaLioPlayer->ResourcesManager";
	/**
	 * Cleared in the constructor when the SD card cannot be read and written; callers read it
	 * through isResMgrValid.
	 */
	private boolean isResMgrValid = true;
	
	private PreloadPageTask preloadPageTask;
	/**
	 * Pages waiting for the task. Pages stay here after they load and are removed only by
	 * resetPreloadList or release.
	 */
	private Vector<PageData> preloadPageList = null;
	/**
	 * Resource ids collected for the page the task is handling; it is emptied by the end of each
	 * page.
	 */
	private Vector<Integer> preloadResList = null;
	
	/**
	 * Finished page numbers and resource ids, used to skip them when queuing again.
	 */
	private List<String> loadedPageList = null;
	private List<Integer> loadedResList = null;
	
	/**
	 * Maps a resource id to its file description (source and length), as given to
	 * setOnlineResList.
	 */
	private HashMap<Integer, ResourceFileData> resList = null;
	private String baseUrl;
	private boolean onlineMode;
	
	private Context context;
	/**
	 * Ids of pages that must be loaded before the loaded listener fires; the task sets each back
	 * to null after it reports.
	 */
	private String lastPageId = null;
	private String nextPageId = null;
	
	private OnLoadingResListener mOnLoadingResListener = null;
	private OnLoadedResListener mOnLoadedResListener = null;
	
	public ResourcesManager(Context context) {
		this.context = context;
		
		if (!MSFileManager.canSdcardReadWrite()) {
			MSLog.e(TAG, "The SD Card isn't exsit...");
			isResMgrValid = false;
		}
	}
	
	public boolean isResMgrValid() {
		return isResMgrValid;
	}
	
	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}
	
	/**
	 * Must be called before anything is queued, because until then the lists are null and
	 * addPageToPreload does nothing. Each call replaces the lists and forgets what was loaded
	 * before.
	 */
	public void setOnlineResList(String url, HashMap<Integer, ResourceFileData> resList) {
		preloadPageList = new Vector<PageData>();
		preloadResList = new Vector<Integer>();
		loadedPageList = new ArrayList<String>();
		loadedResList = new ArrayList<Integer>();
		this.resList = resList;
		// Prefix joined to resource sources that are not absolute http or https URLs.
		baseUrl = MSFileManager.getFileBasePath(url);
	}
	
	public String getLastPageId() {
		return lastPageId;
	}
	
	public void setLastPageId(String lastPageId) {
		this.lastPageId = lastPageId;
	}
	
	public String getNextPageId() {
		return nextPageId;
	}
	
	public void setNextPageId(String nextPageId) {
		this.nextPageId = nextPageId;
	}
	
	/**
	 * Stops the current task and drops pending work, but keeps the loaded lists, so finished pages
	 * and files are not fetched again.
	 */
	public void resetPreloadList() {
		if (preloadPageTask != null) {
			preloadPageTask.setInvalid();
			preloadPageTask = null;
		}
		
		if (preloadPageList != null) {
			preloadPageList.clear();
		}
		
		if (preloadResList != null) {
			preloadResList.clear();
		}
	}
	
	/**
	 * Ignored before setOnlineResList, after release, and for pages already loaded. A page queued
	 * twice before it loads is kept twice.
	 */
	public void addPageToPreload(PageData pageData) {
		if (preloadPageList != null && 
				loadedPageList != null && 
				!loadedPageList.contains(pageData.getPageNo())) {
			preloadPageList.add(pageData);
		}
	}
	
	private void addResToPreload(int resId) {
		// Acts only in online mode. -1 marks an item with no resource, and ids already downloaded
		// are skipped.
		if (onlineMode && resId != -1 && loadedResList != null && !loadedResList.contains(resId)) {
			preloadResList.add(resId);
		}
	}
	
	/**
	 * Progress type 1 is passed to both listeners, which tells this run apart from preloadPages
	 * (type 2). Unlike preloadPages, it starts even when the queue is empty.
	 */
	public void preloadAndOpenPage(int pageIndex, int cacheType) {
		preloadPageTask = new PreloadPageTask();
		preloadPageTask.setCacheType(cacheType);
		preloadPageTask.setProgressType(1);
		preloadPageTask.execute(new Void[]{});
	}
	
	public void preloadPages(int cacheType) {
		if (preloadPageList != null && preloadPageList.size() > 0) {
			preloadPageTask = new PreloadPageTask();
			preloadPageTask.setCacheType(cacheType);
			preloadPageTask.setProgressType(2);
			preloadPageTask.execute(new Void[]{});
		}
	}
	
	public boolean isPageLoaded(String pageNo) {
		if (loadedPageList != null) {
			return loadedPageList.contains(pageNo);
		} else {
			return false;
		}
	}
	
	/**
	 * Stops the task and frees every list; setOnlineResList must be called again before further
	 * use.
	 */
	public void release() {
		if (preloadPageTask != null) {
			preloadPageTask.setInvalid();
			preloadPageTask = null;
		}
		
		if (loadedResList != null) {
			loadedResList.clear();
			loadedResList = null;
		}
		
		if (loadedPageList != null) {
			loadedPageList.clear();
			loadedPageList = null;
		}
		
		lastPageId = null;
		nextPageId = null;
		baseUrl = null;
		
		if (resList != null) {
			resList.clear();
			resList = null;
		}
		
		if (preloadResList != null) {
			preloadResList.clear();
			preloadResList = null;
		}
		
		if (preloadPageList != null) {
			preloadPageList.clear();
			preloadPageList = null;
		}
	}
	
	public void setOnLoadingResListener(OnLoadingResListener l) {
		mOnLoadingResListener = l;
	}
	
	public void setOnLoadedResListener(OnLoadedResListener l) {
		mOnLoadedResListener = l;
	}
	
	private class PreloadPageTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Written from the caller's thread by setInvalid and read by the background loop, so it is
		 * volatile. Once it is false, the task returns at its next check.
		 */
		private volatile boolean isValid = true;
		/**列表缓存方式<br><br>
		 * -1: 异常<br>
		 * 0: 缓存上一页和下一页<br>
		 * 1：缓存上一页<br>
		 * 2： 缓存下一页
		 * */
		private int cacheType = -1;
		private int progressType = 0;
		/**
		 * Set after the first report, so that later pages, with both ids cleared, do not report
		 * again.
		 */
		private boolean loadedPublished = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Signals loading only when a page the cache type waits for is still missing. Example:
			// with cacheType 2 and nextPageId "5" already loaded, it returns early and the
			// listener is not called. A cache type outside 0 to 2 always notifies.
			if (mOnLoadingResListener != null) {
				switch (cacheType) {
				case 0:
					if ((lastPageId == null || isPageLoaded(lastPageId)) && 
							(nextPageId == null || isPageLoaded(nextPageId))) {
						return;
					}
					break;
				case 1:
					if (lastPageId == null || isPageLoaded(lastPageId)) {
						return;
					}
					break;
				case 2:
					if (nextPageId == null ||  isPageLoaded(nextPageId)) {
						return;
					}
					break;
				}
				
				mOnLoadingResListener.OnLoadingRes(progressType);
			}
		}
		
		public void setInvalid() {
			isValid = false;
		}
		
		public void setCacheType(int cacheType) {
			this.cacheType = cacheType;
		}
		
		public void setProgressType(int progressType) {
			this.progressType = progressType;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				/*preload pages*/
				for (PageData pageData : preloadPageList) {
					String pageId = pageData.getPageNo();
					List<BasicItemData> itemDataList = pageData.getBasicItemDataList();
					PoolData poolData = pageData.getPool();
					addResToPreload(poolData.getBgAudioId());
					addResToPreload(poolData.getBgImageId());
					
					/*collect the resources of the page*/
					for (BasicItemData itemData : itemDataList) {
						if (itemData instanceof AudioItemData) {
							AudioItemData audioItemData = (AudioItemData) itemData;
							int audioId = audioItemData.getAudioFileId();
							addResToPreload(audioId);
						} else if (itemData instanceof ImageItemData) {
							ImageItemData imageItemData = (ImageItemData) itemData;
							int imageId = imageItemData.getImageId();
							addResToPreload(imageId);
						} else if (itemData instanceof VideoItemData) {
							VideoItemData videoItemData = (VideoItemData) itemData;
							int videoId = videoItemData.getVideoFileId();
							addResToPreload(videoId);
						} else if (itemData instanceof ImageButtonData) {
							ImageButtonData imageButtonData = (ImageButtonData) itemData;
							int normalImageId = imageButtonData.getImageId();
							addResToPreload(normalImageId);
							int selectImageId = imageButtonData.getImageFocusId();
							addResToPreload(selectImageId);
						}
					}
					
					/*download the resources from the last to the first*/
					for (int i = preloadResList.size() - 1; i >= 0; i--) {
						if (!isValid) {
							MSLog.w(TAG, "Resource download exit at 1...");
							return null;
						}
						
						int resId = preloadResList.get(i);
						if (resList.containsKey(resId)) {
							String src = resList.get(resId).getSrc();
							int length = resList.get(resId).getLength();
							if (src != null) {
								if (!src.startsWith("http://") && !src.startsWith("https://")) {
									src = baseUrl + src;
								}
								
								String filePath = MSFileManager.getConttempFolderPath() + resId;
								// A file that exists but is not recorded as loaded is deleted and
								// fetched again. A recorded one is skipped with continue, so it
								// stays in the list and is logged below with the leftovers.
								if (MSFileManager.isFileExist(filePath)) {
									if (loadedResList.contains(resId)) {
										continue;
									} else {
										MSFileManager.deleteFile(filePath);
									}
								}
								
								ResourceDownload mResourceDownload = new ResourceDownload(src, filePath, length);
								int count = 0;
								boolean ret;
								// Makes up to three tries and checks for cancellation before each
								// one; the network type is read fresh on every try.
								do {
									if (!isValid) {
										MSLog.w(TAG, "Resource download exit at 2...");
										return null;
									}
									
									int networkType = MSNetUtil.getNetworkType(context);
									ret = mResourceDownload.downloadSmallFile(networkType);
									MSLog.w(TAG, "资源["+resId+"]第"+(++count)+"次下载："+ret);
								} while (!ret && count < 3);
								
								if (ret) {
									// A download that finishes after cancellation is not recorded,
									// so its file is deleted and fetched again next time.
									if (isValid) {
										loadedResList.add(resId);
									} else {
										MSLog.w(TAG, "Resource download exit at 3...");
										return null;
									}
								} else {
									MSLog.w(TAG, "资源["+resId+"]下载失败。。。");
								}
								
								/*remove the handled resource, if the list is still there*/
								if (preloadResList != null) {
									if (i < preloadResList.size()) {
										preloadResList.remove(i);
									}
								}
							}
						}
					}
					
					if (!isValid) {
						MSLog.w(TAG, "Resource download exit at 4...");
						return null;
					}
					
					/*report the resources of the page that are still not loaded*/
					if (preloadResList != null) {
						if (!preloadResList.isEmpty()) {
							for (int resId : preloadResList) {
								MSLog.e(TAG, "Some resources in the page:" + pageId + " haven't been loaded:id=" + resId);
							}
							preloadResList.clear();
						}
						
						loadedPageList.add(pageId);
						
						// Reports once the awaited pages are in. Example with cacheType 0,
						// lastPageId "3" and nextPageId "5": loading page 3 does not report
						// because 5 is missing. Loading 5 reports and clears both ids, and
						// loadedPublished then blocks further reports. If both ids are null from
						// the start, the first page loaded reports once.
						switch (cacheType) {
						case 0:
							if ((lastPageId == null || isPageLoaded(lastPageId)) && 
									(nextPageId == null || isPageLoaded(nextPageId)) && 
									(!loadedPublished || lastPageId != null || nextPageId != null)) {
								 publishProgress();
								 loadedPublished = true;
								 lastPageId = null;
								 nextPageId = null;
							}
							break;
						case 1:
							if ((lastPageId == null || isPageLoaded(lastPageId)) && 
									(!loadedPublished || lastPageId != null)) {
								 publishProgress();
								 loadedPublished = true;
								 lastPageId = null;
							}
							break;
						case 2:
							if ((nextPageId == null ||  isPageLoaded(nextPageId)) && 
									(!loadedPublished || nextPageId != null)) {
								 publishProgress();
								 loadedPublished = true;
								 nextPageId = null;
							}
						}
					}
					
					if (!isValid) {
						MSLog.w(TAG, "Resource download exit at 5...");
						return null;
					}
				}
			} catch (ConcurrentModificationException concurrentModificationException) {
				MSLog.v(TAG, concurrentModificationException + "");
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			if (mOnLoadedResListener != null) {
				mOnLoadedResListener.OnLoadedRes(progressType);
			}
			
			super.onProgressUpdate(values);
		}
	}
}
