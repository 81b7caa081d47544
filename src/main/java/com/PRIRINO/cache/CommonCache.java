/*
 * Static holder for app-wide state shared between screens. It keeps home content such as
 * recommendations, hot search keys and banner lists, server time values, user setting flags,
 * unread and push counters, and the list of registered work ids. Most members are plain getters
 * and setters over private static fields. The reg_list helpers create that list lazily and edit it
 * in place. DiskCache2 and MemoryCache hand out the disk and memory image caches, so callers need
 * not know how they are built.
 */
package com.PRIRINO.cache;

import android.graphics.Bitmap;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.Recommend;
import com.PRIRINO.View.banner.BannerData;
import com.PRIRINO.image.manager.copy.DiskLruCache2png;
import com.PRIRINO.image.manager.copy.LruCache1;
import com.PRIRINO.manager.MSFileManager;

import java.util.ArrayList;
import java.util.List;

public class CommonCache {

	private static Recommend recommend;//编辑推荐
	private static List<String> hotKey;//热搜关键字
	
	private static List<BannerData> banners;//折页banner
	
	private static List<BannerData> gameBanners;//游戏banner

	/**
	 * Both time values start at 0 and change only through their setters; this class never computes
	 * one from the other.
	 */
	private static long deltaTime = 0;// 与服务器时间差
	private static long serviceTime = 0;// 时间戳
	
	private static boolean isNight;	//是否是夜间模式 
	
	private static int limit_collect;
	private static int limit_trends;
	
	private static int notReadMessNum; //未读消息数

	private static boolean isWifi; //是否wifi模式
	
	private static int LastCount;
	
	private static boolean updateNotify; //更新通知开关
	
	private static boolean massageNotify; //消息通知开关
	
    /**
     * The only flag here that starts true; every other boolean defaults to false until set.
     */
    private static boolean isModou = true;
    
    private static boolean isCercle;
    
    private static boolean downOverNotify; //下载完成通知开关
    
    /**
     * The three push counters are public and written directly with no setters, so any class can
     * change them.
     */
    public static int PushMsgCount   = 0;/**推送消息数目*/
    
    public static int PushComicCount = 0;/**推送漫画收藏数目*/
    
    public static int PushReplyCount = 0;/**推送回复数目*/
    
    private static boolean AutoDownloadInWifi;//wifi网络自动下载
    
    private static long last_sync_timestamp; //同步时间戳
    
    private static List<Integer> reg_list; //注册的作品id列表
    
	public static boolean isNight() {
		return isNight;
	}

	public static void setNight(boolean isNight) {
		CommonCache.isNight = isNight;
	}

	public static long getDeltaTime() {
		return deltaTime;
	}

	public static void setDeltaTime(long deltaTime) {
		CommonCache.deltaTime = deltaTime;
	}

	public static long getServiceTime() {
		return serviceTime;
	}

	public static void setServiceTime(long serviceTime) {
		CommonCache.serviceTime = serviceTime;
	}

	public static List<BannerData> getBanners() {
		
		return banners;
	}

	public static long getLast_sync_timestamp() {
		return last_sync_timestamp;
	}

	public static void setLast_sync_timestamp(long lastSyncTimestamp) {
		last_sync_timestamp = lastSyncTimestamp;
	}

	public static void setBanners(List<BannerData> banners) {
		CommonCache.banners = banners;
	}

	public static Recommend getRecommend() {
		return recommend;
	}

	public static void setRecommend(Recommend recommend) {
		CommonCache.recommend = recommend;
	}

	public static List<String> getHotKey() {
		return hotKey;
	}

	public static void setHotKey(List<String> hotKey) {
		CommonCache.hotKey = hotKey;
	}

	public static int getLimit_trends() {
		return limit_trends;
	}

	public static void setLimit_trends(int limitTrends) {
		limit_trends = limitTrends;
	}

	public static int getLimit_collect() {
		return limit_collect;
	}

	public static void setLimit_collect(int limitCollect) {
		limit_collect = limitCollect;
	}
	
	public static List<BannerData> getGameBanners() {
		return gameBanners;
	}

	public static void setGameBanners(List<BannerData> gameBanners) {
		CommonCache.gameBanners = gameBanners;
	}

	public static boolean getIsWifi() {
		return isWifi;
	}

	public static void setIsWifi(boolean isWifi) {
		CommonCache.isWifi = isWifi;
	}

	public static boolean getUpdateNotify() {
		return updateNotify;
	}

	public static void setUpdateNotify(boolean updateNotify) {
		CommonCache.updateNotify = updateNotify;
	}

	public static boolean getMassageNotify() {
		return massageNotify;
	}

	public static void setMassageNotify(boolean massageNotify) {
		CommonCache.massageNotify = massageNotify;
	}

	public static boolean isModou() {
		return isModou;
	}

	public static void setModou(boolean isModou) {
		CommonCache.isModou = isModou;
	}
	
    public static boolean isCercle() {
		return isCercle;
	}

	public static void setCercle(boolean isCercle) {
		CommonCache.isCercle = isCercle;
	}
    
    public static boolean getDownOverNotify() {
		return downOverNotify;
	}

	public static void setDownOverNotify(boolean downOverNotify) {
		CommonCache.downOverNotify = downOverNotify;
	}
	
	public static boolean getAutoDownloadInWifi() {
		return AutoDownloadInWifi;
	}

	public static void setAutoDownloadInWifi(boolean autoDownloading) {
		AutoDownloadInWifi = autoDownloading;
	}
	
	public static List<Integer> getReg_list() {
		return reg_list;
	}

	public static void setReg_list(List<Integer> regList) {
		reg_list = regList;
	}
	
	/**
	 * 注册消息
	 * @param id
	 */
	public static void addRegList(int id) {
		// Created on first add, so reg_list stays null until addRegList or setReg_list runs. Ids
		// are not checked for duplicates, so adding 7 twice stores it twice.
		if(reg_list == null) {
			reg_list = new ArrayList<Integer>();
		}
		reg_list.add(id);
	}
	
	/**
	 * 移除注册消息
	 * @param id
	 */
	public static void removeRegList(int id) {
		// Skips a null or empty list and ids that are not present.
		if (reg_list != null && reg_list.size()>0 && reg_list.contains(id)) {
			// Integer.valueOf makes this call List.remove(Object) rather than remove(int index),
			// so removeRegList(3) deletes the value 3, not the element at position 3. Only the
			// first matching entry is removed.
			reg_list.remove(Integer.valueOf(id));
		}
	}
	
	/**
	 * 清空注册消息
	 */
	public static void clearRegList() {
		// Empties the list but keeps the instance, so a reference obtained from getReg_list stays
		// valid and sees no entries; a null list stays null.
		if (reg_list != null) {
			reg_list.clear();
		}
	}
	
	public static int getLastCount() {
		return LastCount;
	}

	public static void setLastCount(int lastCount) {
		LastCount = lastCount;
	}

	/**创建磁盘缓存*/
	public  static DiskLruCache2png DiskCache2() {
		// Opens the disk cache on MSFileManager.getCacheDir() on every call instead of keeping it
		// in a field, so each caller gets whatever openCache returns for that directory.
		DiskLruCache2png mDiskCache = DiskLruCache2png.openCache(MSFileManager
				.getCacheDir());
		return mDiskCache;
	}
	
	public  static LruCache1<String, Bitmap> MemoryCache() {
		// Returns the shared instance from LruCache1.getInstance() instead of building a new
		// memory cache.
		return LruCache1.getInstance();
	}

	/**获取未读消息的个数*/
	public static int getNotReadMessNum() {
		return notReadMessNum;
	}

	/**设置 未读消息的个数*/
	public static void setNotReadMessNum(int notReadMessNum) {
		CommonCache.notReadMessNum = notReadMessNum;
	}
	
	
}
