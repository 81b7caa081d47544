/*
 * Shows a bitmap on an ImageView or other View, keyed by a local file path built from a folder, a
 * part name and a path derived from the URL, with a default resource shown until the bitmap is
 * available. The memory-only methods stop at the cache, while the queuing methods also try to read
 * the file through MSNormalUtil and otherwise queue an MSImageHandler on an executor fed by a
 * priority queue. Each queued task gets this manager as its MSInfoTransInterface and a
 * ViewHandler. When transInfo reports success, the ViewHandler re-reads the bitmap and applies it,
 * but only if the view's tag still names the same path. The loading methods all lock on this
 * manager and share the memory cache, the queue and the sequence counter, and release() drops the
 * executor, so queuing calls belong before it.
 */
package com.PRIRINO.MSCoreLib.MSImageHandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSStringUtil;
import com.PRIRINO.util.MSUIUtil;

import java.util.Collections;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class MSImageHandlerManager implements MSInfoTransInterface
{

	public static final String LOGTAG = "MSImageHandlerManager";
	/**
	 * Runs the download tasks and takes its work from blockQueue; release() sets this to null.
	 */
	private MSImageHandlerExecutor threadPool = null;
	/**
	 * Pending tasks wait here in their natural ordering, and getMaxPriority scans the same queue
	 * to pick a priority above every waiting task.
	 */
	private PriorityBlockingQueue<Runnable> blockQueue = null;
	/**
	 * Core size, maximum size and keep-alive for the executor; the keep-alive is read as seconds
	 * at construction.
	 */
	private final int COREPOOLSIZE = 2;
	private final int MAXNUMPOOLSIZE = 2;
	private final int KEEPALIVETIME = 18;
	private Context context = null;
	/**
	 * Cache of decoded bitmaps keyed by local path, shared by every lookup here and emptied by
	 * clear() and recycle().
	 */
	public MSBitmapMemoryCache memoryCache = null;
	// 添加项目的序列号
	private AtomicLong seq = null;

	/**
	 * The same queue instance goes both to the executor and to blockQueue, so getMaxPriority sees
	 * the tasks that are actually waiting.
	 */
	public MSImageHandlerManager(Context context) {
		this.context = context;
		memoryCache = new MSBitmapMemoryCache();
		blockQueue = new PriorityBlockingQueue<Runnable>();
		seq = new AtomicLong(0);
		threadPool = new MSImageHandlerExecutor(COREPOOLSIZE, MAXNUMPOOLSIZE, KEEPALIVETIME, TimeUnit.SECONDS, blockQueue);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/**
	 * 本函数为从缓存中获得图片传参
	 * @param iview
	 * @param url
	 * @param folderpath
	 * @param partname
	 * @param imagename
	 * @param resid
	 */
	public void addForeOneFromMemory(ImageView iview, String url, String folderpath,
			String partname, String imagename, int resid)
	{
		// Locking on the manager serialises this with the other add methods and with getBitmap,
		// which re-enters the same lock.
		synchronized (this) {
			
			if(iview != null && url != null) {
				/*如果netcache里面有数据，就转换服务器地址*/
				if(MSNetCache.getFile_url() !=null && MSNetCache.getRegular_exp() !=null) {
					// replaceFirst reads the cached pattern as a regular expression, so only its
					// first match in the URL is swapped for the cached file URL.
					url = url.replaceFirst(MSNetCache.getRegular_exp(),MSNetCache.getFile_url());
				}				
				
				// The cache key is folder + part + url2path result; String.valueOf and append turn
				// a null folder or part into the text "null". For example, "/sd/app/" + "icons/" +
				// "a.png" gives "/sd/app/icons/a.png".
				String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
				.append(MSStringUtil.url2path(url, imagename)).toString();
				
				
				// Memory cache only, so a bitmap not yet loaded leaves the default resource and
				// nothing is queued.
				Bitmap bm = getBitmap(imgpath);
				if(bm != null && !bm.isRecycled()) {
					iview.setImageBitmap(bm);
				} else {
					
					iview.setImageResource(resid);
					
				}
			} else {
				iview.setImageResource(resid);
			}
			
		}
		
	}
	/**
	 * Same as addForeOneFromMemory but sets the view background, wrapping the bitmap as a
	 * drawable.
	 */
	public void addBackOneFromMemory(ImageView iview, String url, String folderpath,
			String partname, String imagename, int resid)
	{
		synchronized (this) {
			
			if(iview != null && url != null) {
				/*如果netcache里面有数据，就转换服务器地址*/
				if(MSNetCache.getFile_url() !=null && MSNetCache.getRegular_exp() !=null) {
					url = url.replaceFirst(MSNetCache.getRegular_exp(),MSNetCache.getFile_url());
				}				
				
				String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
				.append(MSStringUtil.url2path(url, imagename)).toString();
				
				
				Bitmap bm = getBitmap(imgpath);
				if(bm != null && !bm.isRecycled()) {
					iview.setBackgroundDrawable(MSUIUtil.bitmap2Drawable(bm));
				} else {
					
					iview.setBackgroundResource(resid);
					
				}
			} else {
				iview.setBackgroundResource(resid);
			}
			
		}
		
	}
	
	/**
	 * Shows the bitmap from memory or from the file at the built path, or shows resid and queues a
	 * download whose result is applied later through a ViewHandler in foreground mode 0.
	 */
	public void addForeOne(ImageView iview, String url, String folderpath,
			String partname, String imagename, int resid, int priority)
	{
		synchronized (this) {
			
			if(iview != null && url != null) {
				/*如果netcache里面有数据，就转换服务器地址*/
				if(MSNetCache.getFile_url() !=null && MSNetCache.getRegular_exp() !=null) {
					url = url.replaceFirst(MSNetCache.getRegular_exp(),MSNetCache.getFile_url());
				}				
				
				String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
				.append(MSStringUtil.url2path(url, imagename)).toString();
				
				
				// This overload also reads the file on a memory miss and registers the view with
				// the cache as a user of the bitmap.
				Bitmap bm = getBitmap(imgpath, iview, 0, resid);
				if(bm != null && !bm.isRecycled()) {
					// Tagging the view with this path makes any earlier pending ViewHandler for
					// another path skip its update.
					iview.setTag(imgpath);
					iview.setImageBitmap(bm);
				} else {
					
					iview.setImageResource(resid);
					// The ViewHandler constructor tags the view with imgpath, so only the latest
					// request for this view is applied when the download finishes.
					MSImageHandler mMSImageHandler = new MSImageHandler(context, this, new ViewHandler(imgpath,
					 iview, 0, resid), url, folderpath, partname, imagename);
					// Each queued task gets the next value of the shared counter plus the caller's
					// priority.
					mMSImageHandler.setSeqNum(seq.getAndIncrement());
					mMSImageHandler.setPriority(priority);
					threadPool.execute(mMSImageHandler);
				}
			} else {
				iview.setImageResource(resid);
			}
			
		}
		
	}
	
	/**
	 * Like addForeOne, but while downloading it shows the bitmap for bgImagename if it is already
	 * in memory, and resid only when it is not.
	 */
	public void addForeOne(ImageView iview, String url, String folderpath,
			String partname, String imagename, String bgImagename, int resid, int priority) {
		synchronized (this) {
			if (iview != null && url != null) {
				/* 如果netcache里面有数据，就转换服务器地址 */
				if (MSNetCache.getFile_url() != null
						&& MSNetCache.getRegular_exp() != null) {
					url = url.replaceFirst(MSNetCache.getRegular_exp(),
							MSNetCache.getFile_url());
				}

				String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
						.append(MSStringUtil.url2path(url, imagename)).toString();

				Bitmap bm = getBitmap(imgpath, iview, 0, resid);
				if (bm != null && !bm.isRecycled()) {
					iview.setTag(imgpath);
					iview.setImageBitmap(bm);
				} else {
					// The placeholder path is built the same way, with bgImagename in place of
					// imagename.
					String bgImgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
							.append(MSStringUtil.url2path(url, bgImagename)).toString();
					Bitmap bg = getBitmap(bgImgpath);
					if(bg != null && !bg.isRecycled()){
						iview.setImageBitmap(bg);
					}else{
						iview.setImageResource(resid);
					}
					
					MSImageHandler mMSImageHandler = new MSImageHandler(
							context, this, new ViewHandler(imgpath, iview, 0,
									resid), url, folderpath, partname, imagename);
					mMSImageHandler.setSeqNum(seq.getAndIncrement());
					mMSImageHandler.setPriority(priority);
					threadPool.execute(mMSImageHandler);
				}
			} else {
				iview.setImageResource(resid);
			}

		}
	}
	
	
	/**
	 * 以背景方式设置图片，加载过程中的 OutOfMemoryError 会被捕获并打印
	 * @param iview
	 * @param url
	 * @param folderpath
	 * @param partname
	 * @param imagename
	 * @param resid
	 * @param priority
	 */
	public void addBackOne(ImageView iview, String url, String folderpath,
			String partname, String imagename, int resid, int priority)
	{
		synchronized (this) {
			
			if(iview != null && url != null) {
				
				try{

				/*如果netcache里面有数据，就转换服务器地址*/
				if(MSNetCache.getFile_url() !=null && MSNetCache.getRegular_exp() !=null) {
					url = url.replaceFirst(MSNetCache.getRegular_exp(),MSNetCache.getFile_url());
				}				
				
				String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
				.append(MSStringUtil.url2path(url, imagename)).toString();
				
				
				Bitmap bm = getBitmap(imgpath, iview, 1, resid);
				if(bm != null && !bm.isRecycled()) {
					
					iview.setTag(imgpath);
					iview.setBackgroundDrawable(MSUIUtil.bitmap2Drawable(bm));
					
				} else {
					
					iview.setBackgroundResource(resid);
					MSImageHandler mMSImageHandler = new MSImageHandler(context, this, new ViewHandler(imgpath,
							iview, 1, resid), url, folderpath, partname, imagename);
					mMSImageHandler.setSeqNum(seq.getAndIncrement());
					mMSImageHandler.setPriority(priority);
					threadPool.execute(mMSImageHandler);
				}
				}catch(OutOfMemoryError e){
					e.printStackTrace();
				}
			} else {
				iview.setBackgroundResource(resid);
			}
			
		}
	}
	/**
	 * Background-mode loading for any View, without the OutOfMemoryError catch. When the download
	 * finishes, ViewHandler applies the bitmap only to an ImageView or a LinearLayout.
	 */
	public void addOne(View iview, String url, String folderpath,
			String partname, String imagename, int resid, int priority)
	{
		synchronized (this) {
			
			if(iview != null && url != null) {
				
				
				/*如果netcache里面有数据，就转换服务器地址*/
				if(MSNetCache.getFile_url() !=null && MSNetCache.getRegular_exp() !=null) {
					url = url.replaceFirst(MSNetCache.getRegular_exp(),MSNetCache.getFile_url());
				}				
				
				String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
				.append(MSStringUtil.url2path(url, imagename)).toString();
				
				
				Bitmap bm = getBitmap(imgpath, iview, 1, resid);
				if(bm != null && !bm.isRecycled()) {
					
					iview.setTag(imgpath);
					iview.setBackgroundDrawable(MSUIUtil.bitmap2Drawable(bm));
					
				} else {
					
					iview.setBackgroundResource(resid);
					MSImageHandler mMSImageHandler = new MSImageHandler(context, this, new ViewHandler(imgpath,
							iview, 1, resid), url, folderpath, partname, imagename);
					mMSImageHandler.setSeqNum(seq.getAndIncrement());
					mMSImageHandler.setPriority(priority);
					threadPool.execute(mMSImageHandler);
				}
			} else {
				iview.setBackgroundResource(resid);
			}
			
		}
	}
	
	/**
	 * Prefetches a file with no view and no MSNetCache rewrite. It queues a task only when nothing
	 * exists yet at the built path, and gives it a priority one above the highest waiting task,
	 * for example 6 when the top waiting priority is 5, or 1 on an empty queue.
	 */
	public void addOne(String url, String folderpath,
			String partname, String imagename)
	{
		synchronized (this) {
			if(url != null) {
				
				String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
				.append(MSStringUtil.url2path(url, imagename)).toString();
				if(!MSFileManager.isFileExist(imgpath)) {
					MSImageHandler mMSImageHandler = new MSImageHandler(context, url, folderpath, partname,
							imagename);
					mMSImageHandler.setSeqNum(seq.getAndIncrement());
					mMSImageHandler.setPriority(getMaxPriority() + 1);
					threadPool.execute(mMSImageHandler);
				}
			}
			
		}
	}
	
	public void clear() {
		if(memoryCache != null) {
			memoryCache.release();
		}
		
	}
	
	/**
	 * Builds the key the way the add methods do, but from the URL as passed without the MSNetCache
	 * rewrite, and drops that one entry from memory.
	 */
	public void recycle(String url, String folderpath,
			String partname, String imagename) {
		String imgpath = new StringBuilder(String.valueOf(folderpath)).append(partname)
		.append(MSStringUtil.url2path(url, imagename)).toString();
		
		if(memoryCache != null) {
			memoryCache.release(imgpath);
		}
	}
	
	/**
	 * Returns 0 for an empty queue. Otherwise it returns the largest priority among waiting tasks,
	 * for example 7 for priorities 3, 7 and 5, which requires every queued Runnable to be an
	 * MSImageHandler.
	 */
	public int getMaxPriority() {
		synchronized (this) {
			int priority = 0;
			if(blockQueue == null || blockQueue.size() == 0) {
				
				return priority;
			} else {
				MSImageHandler mMSImageHandler = (MSImageHandler)Collections.max(blockQueue, new MSMaxPriorityComparator());
				priority = mMSImageHandler.getPriority();
				return priority;
			}
		}
	}
	
	/**
	 * Only drops the reference; nothing here shuts down or drains the executor or its queue.
	 */
	public void release() {
		
		threadPool = null;
		
	}

	/**
	 * Memory first, then the file at path. Both a hit and a fresh load are passed to
	 * addBitmapToCache with the view, mode and resid, so every display registers the view, and
	 * null comes back only when neither source has the bitmap.
	 */
	private Bitmap getBitmap(String path, View view, int mode, int resid) {
		synchronized (this) {
			Bitmap result = memoryCache.getBitmapFromCache(path);
			
			if (result == null) {
				
				result = MSNormalUtil.getBitmap4Path(path);
				
				
				
				if(result != null) {
					// 在添加到cache缓存中时，利用改装后的类，
					// 为本地的图片创建环境
					memoryCache.addBitmapToCache(path, view, result, mode, resid);
				}
			} else {
				
				memoryCache.addBitmapToCache(path, view, result, mode, resid);
				
			}
			
			return result;
		}
		
		
	}
	
	/**
	 * Memory-only lookup with no view registration, used for the ...FromMemory methods and
	 * placeholders.
	 */
	private Bitmap getBitmap(String path)
	{
		synchronized (this) {
			return memoryCache.getBitmapFromCache(path);
		}
	}

	/**
	 * A failed load sends nothing, so the view keeps its default resource.
	 */
	@Override
	public void transInfo(Handler handler, boolean isSuccess)
	{
		
		if(isSuccess) {
			handler.sendEmptyMessage(ViewHandler.TAG_SET);
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so handleMessage runs on the looper of the
	 * thread that called the add method.
	 */
	public class ViewHandler extends Handler
	{
		public static final int TAG_SET = 0;

		String path = null;
		View view = null;
		int resid = -1;
		/**
		 * 0 sets the image (foreground), 1 sets the background, matching the mode passed to
		 * getBitmap.
		 */
		int mode = -1;

		public ViewHandler(String path, View img, int mode, int resid) {
			this.view = img;
			this.mode = mode;
			this.path = path;
			this.resid = resid;
			// Tagging at construction means a newer request for the same view retags it and makes
			// this handler's result stale.
			view.setTag(path);
		}
		

			
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case TAG_SET:
				// A different tag means the view has since been given another path or had its tag
				// cleared, so this result is dropped.
				if(view != null && path.equals(view.getTag())) {
					// Reloads through the registering getBitmap, so the downloaded file is read
					// from disk and the view is recorded as a user of the bitmap.
					Bitmap bb = getBitmap(path, view, mode, resid);
					if(bb != null && !bb.isRecycled()){
						if(view instanceof ImageView) {
							if(mode == 0){
								((ImageView)view).setImageBitmap(bb);
							}else{
								((ImageView)view).setBackgroundDrawable(MSUIUtil.bitmap2Drawable(bb));
							}
						}else if(view instanceof LinearLayout){	
							// A LinearLayout is updated only in background mode; other View types
							// are never updated here.
							if(mode == 1) {
								((LinearLayout)view).setBackgroundDrawable(MSUIUtil.bitmap2Drawable(bb));
							}
						}
					}
				}
				break;
			} // end switch
		}//end handleMessage
		
	}

}
