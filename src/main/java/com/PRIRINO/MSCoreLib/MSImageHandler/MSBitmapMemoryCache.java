/*
 * Keeps one MSViewObject per image URL in a LinkedHashMap held in insertion order; each object
 * holds a bitmap and the views that display it. Reads and re-adds remove and re-put their key, so
 * the most recently used URL sits last. Both release methods reset an object's views to their
 * default resource before dropping it. release, getBitmapFromCache and addBitmapToCache lock on
 * the map itself.
 */
package com.PRIRINO.MSCoreLib.MSImageHandler;

import android.graphics.Bitmap;
import android.view.View;

import com.PRIRINO.config.MSLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmap内存缓冲类
 * @category 通用类
 */
public class MSBitmapMemoryCache {
	
	/**
	 * 日志标记
	 */
	public static final String LOGTAG = "MSBitmapMemoryCache";
	
	/**
	 * 按链接保存单位信息的内存缓存，访问时移到末尾
	 */
	private HashMap<String, MSViewObject> mHardBitmapCache = new LinkedHashMap<String, MSViewObject>();
	
	/**
	 * 是否包含单位
	 * @param str 单位的标识
	 * @return boolean 是否包含此单位
	 */
	public boolean containKey(String str){
		return str != null && mHardBitmapCache != null ? mHardBitmapCache.containsKey(str) : false;
	}
	
	/**
	 * 获取单位
	 * @param id 单位ID
	 * @return MSViewObject 单位信息
	 */
	public MSViewObject getViewObject(String id){
		return id != null && mHardBitmapCache != null ? mHardBitmapCache.get(id) : null;
	}
	
	/**
	 * 释放所有链接中的单位信息
	 */
	public void release(){
		if(mHardBitmapCache != null){
			synchronized (mHardBitmapCache) {
			Iterator<Map.Entry<String, MSViewObject>> iters = mHardBitmapCache.entrySet().iterator();
			while(iters != null && iters.hasNext()){
				Map.Entry<String, MSViewObject> temps = iters.next();
				if(temps != null){
					MSViewObject mMSViewObject = temps.getValue();
					if(mMSViewObject != null)
						mMSViewObject.resetDefaultRes();//将相应的view配置成默认值
				}
			}
			// Clearing happens after the loop, so each stored MSViewObject has been reset before
			// the map forgets it.
			mHardBitmapCache.clear();
			}
		}
	}
	
	/**
	 * 根据url释放链接中的单位信息
	 * @param url 单位链接
	 */
	public void release(String url){
		synchronized (mHardBitmapCache) {
			if(url != null){
				MSViewObject mMSViewObject = mHardBitmapCache.get(url);
				if(mMSViewObject != null){
					if(mMSViewObject != null)
						mMSViewObject.resetDefaultRes();//将相应的view配置成默认值
					mHardBitmapCache.remove(url);
				}
			}
		}
	}
	
	/**
	 * 根据url 获取图片信息
	 * @param url 单位链接
	 * @return Bitmap 图片信息
	 */
	public Bitmap getBitmapFromCache(String url){
		synchronized (mHardBitmapCache) {
			if(url != null){
				MSViewObject mMSViewObject = mHardBitmapCache.get(url);
				if(mMSViewObject != null){
					//做个热点数据刷新
					mHardBitmapCache.remove(url);
					mHardBitmapCache.put(url, mMSViewObject);
					return mMSViewObject.getBitmap();
				}
			}
			return null;
		}
	}
	
	/**
	 * 添加一个数据到Bitmap缓冲中
	 * @param url 数据所在的链接
	 * @param view 数据所在的view
	 * @param mBitmap 数据实体
	 * @param vmode view的显示方式
	 * @param localid 本地资源ID
	 */
	public void addBitmapToCache(String url,View view,Bitmap mBitmap,int vmode,int localid){
		synchronized (mHardBitmapCache) {
			if(mBitmap != null && url != null){
				// For a URL already cached, the bitmap argument is not stored. The view is added
				// to the existing object, which keeps its first bitmap, and the entry moves to the
				// end. A null bitmap or a null URL adds nothing.
				if(mHardBitmapCache.containsKey(url)){
					MSViewObject mMSViewObject = mHardBitmapCache.get(url);
					mMSViewObject.addResObject(view, url, localid, vmode);
					mHardBitmapCache.remove(url);
					mHardBitmapCache.put(url, mMSViewObject);
				}else{
					MSViewObject mMSViewObject = new MSViewObject(this, mBitmap);
					mMSViewObject.addResObject(view, url, localid, vmode);
					mHardBitmapCache.put(url, mMSViewObject);
				}
			}
		}
	}
	
	/**
	 * 打印图片显示数据
	 */
	public void printAll(){
		if(mHardBitmapCache != null){
			Iterator<String> iters = mHardBitmapCache.keySet().iterator();
			MSLog.e("地址", "开始_总长度:" + mHardBitmapCache.size());
			while(iters != null && iters.hasNext()){
				MSLog.v("地址", "地址:" + iters.next());
			}
			MSLog.e("地址", "结束");
		}
	}
}
