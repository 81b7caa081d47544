/*
 * Holds process-wide static in-memory state for opus data. This state is a map from opus id to
 * OpusInfo, two bounded newest-first lists of content lists and abstracts, and plain id lists for
 * the recommend, hot, new, class and shelf pages. The appendOpus4 methods put each OpusInfo into
 * the shared map through appendOpus and record only its id in a page list, so readers such as
 * createShelfUpdateSeri and appendClassid look those ids back up in the map. Collections are
 * created lazily on first append, and the release methods clear them and set them to null so the
 * next append rebuilds them. The select4 methods copy a page list into a caller's list, either as
 * flat ids or grouped three per row.
 */
package com.PRIRINO.cache;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSContInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSOpusAbstruct;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSOpusContList;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSOpusUpdateNum;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUpdateDownloadedOpus;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.OpusInfo;
import com.PRIRINO.data.MSShelfCoverLayerData;
import com.PRIRINO.manager.DBManager;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.manager.MyActivityManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * All fields and methods are static, so every caller reads and writes the same pools. The public
 * fields can also be assigned directly, which bypasses the lazy creation, caps and duplicate
 * handling kept by the append methods.
 */
public class MSOPUSCache
{
    /** 常量MSOPUSCache的最大缓存长度 **/
    public final static int MAXCACHEOPUSCONTLISTNUM = 10;
    /** 变量MSOPUSCache的mMSOpusUpdateNumPool **/
    public static ArrayList<MSOpusUpdateNum> mMSOpusUpdateNumPool = null;
    /** 变量MSOPUSCache的contorderids **/
    public static ArrayList<Integer> contorderids = null;
    /** 变量MSOPUSCache的mMSUpdateDownloadedOpusPool **/
    public static ArrayList<MSUpdateDownloadedOpus> mMSUpdateDownloadedOpusPool = null;
    /** 变量MSOPUSCache的mMSOpusInfoPool **/
    public static HashMap<Integer, OpusInfo> mMSOpusInfoPool = null;
    /** 变量MSOPUSCache的mMSOpusContListPool **/
    public static LinkedList<MSOpusContList> mMSOpusContListPool = null;
    /** 变量MSOPUSCache的mMSOpusAbstructPool **/
    public static LinkedList<MSOpusAbstruct> mMSOpusAbstructPool = null;
    /** 变量MSOPUSCache的shelfpool **/
    public static ArrayList<Integer> shelfpool = null;
    /** 变量MSOPUSCache的recommendtotal **/
    private static int recommendtotal = 0;
    /** 推荐页本地缓存 **/
    public static ArrayList<Integer> recommendpool = null;
    /** 变量MSOPUSCache的hottotal **/
    private static int hottotal = 0;
    /** 热销页本地缓存 **/
    public static ArrayList<Integer> hotpool = null;
    /** 变量MSOPUSCache的newtotal **/
    private static int newtotal = 0;
    /** 最新页本地缓存 **/
    public static ArrayList<Integer> newpool = null;
    /** 变量MSOPUSCache的shopclasspool **/
    public static ArrayList<Integer> shopclasspool = null;
    /** 变量MSOPUSCache的shopclasstotalnum **/
    private static int shopclasstotalnum = 0;
    
    /**
     *# 方法名 : setRecommendpool
     *# 功能 : 修改mMSOPUSCache的recommendpool值
     *@param pRecommendpool
     *#
     *@return void
     *#
     */
    public static void setRecommendpool(ArrayList<Integer> pRecommendpool)
    {
        // Stores the caller's list itself, not a copy, so later changes the caller makes to it
        // show through isShopIndexRecommand. Passing null makes appendOpus4Recomand start a new
        // list.
        recommendpool = pRecommendpool;
    }
    
    /**
     *# 方法名 : getHottotal
     *# 功能 : 获取mMSOPUSCache的hottotal值
     *#
     *@return int
     *#
     */
    public static int getHottotal()
    {
        // Only set through setHottotal; nothing in this class derives it from the size of hotpool.
        return hottotal;
    }
    
    /**
     *# 方法名 : setHottotal
     *# 功能 : 修改mMSOPUSCache的hottotal值
     *@param pHottotal
     *#
     *@return void
     *#
     */
    public static void setHottotal(int pHottotal)
    {
        // The value is kept as given, with no check against hotpool, and release4ShopIndex leaves
        // it unchanged.
        hottotal = pHottotal;
    }
    
    /**
     *# 方法名 : getNewtotal
     *# 功能 : 获取mMSOPUSCache的newtotal值
     *#
     *@return int
     *#
     */
    public static int getNewtotal()
    {
        // Like the other totals, this is set only from outside and is independent of the size of
        // newpool.
        return newtotal;
    }
    
    /**
     *# 方法名 : setNewtotal
     *# 功能 : 修改mMSOPUSCache的newtotal值
     *@param pNewtotal
     *#
     *@return void
     *#
     */
    public static void setNewtotal(int pNewtotal)
    {
        // Kept as given; release4ShopIndex clears newpool but does not reset this count.
        newtotal = pNewtotal;
    }
    
    /**
     *# 方法名 : getRecommendtotal
     *# 功能 : 获取mMSOPUSCache的recommendtotal值
     *#
     *@return int
     *#
     */
    public static int getRecommendtotal()
    {
        // Returns the value last stored by setRecommendtotal, or 0 if it was never set.
        return recommendtotal;
    }
    
    /**
     *# 方法名 : setRecommendtotal
     *# 功能 : 修改mMSOPUSCache的recommendtotal值
     *@param pRecommendtotal
     *#
     *@return void
     *#
     */
    public static void setRecommendtotal(int pRecommendtotal)
    {
        // Not reset by release4ShopIndex, so it keeps its value after recommendpool has been
        // dropped.
        recommendtotal = pRecommendtotal;
    }
    
    /**
     *# 方法名 : setHotpool
     *# 功能 : 修改mMSOPUSCache的hotpool值
     *@param pHotpool
     *#
     *@return void
     *#
     */
    public static void setHotpool(ArrayList<Integer> pHotpool)
    {
        // Assigns the reference, so select4ShopIndexHot and select4ShopIndexHotClone then read the
        // caller's list directly.
        hotpool = pHotpool;
    }
    
    /**
     *# 方法名 : setNewpool
     *# 功能 : 修改mMSOPUSCache的newpool值
     *@param pNewpool
     *#
     *@return void
     *#
     */
    public static void setNewpool(ArrayList<Integer> pNewpool)
    {
        // Assigns the reference; select4ShopIndexNew and select4ShopIndexNewClone then read this
        // same list.
        newpool = pNewpool;
    }
    
    /**
     *# 方法名 : getmMSOpusUpdateNumPool
     *# 功能 : 获取mMSOPUSCache的mMSOpusUpdateNumPool值
     *#
     *@return ArrayList<MSOpusUpdateNum>
     *#
     */
    public static ArrayList<MSOpusUpdateNum> getmMSOpusUpdateNumPool()
    {
        // Returns the live list, not a copy; it is null before a setter call and after
        // release4ListOpusUpdateNum.
        return mMSOpusUpdateNumPool;
    }
    
    /**
     *# 方法名 : setmMSOpusUpdateNumPool
     *# 功能 : 修改mMSOPUSCache的mMSOpusUpdateNumPool值
     *@param pMMSOpusUpdateNumPool
     *#
     *@return void
     *#
     */
    public static void setmMSOpusUpdateNumPool(ArrayList<MSOpusUpdateNum> pMMSOpusUpdateNumPool)
    {
        // Replaces the reference; release4ListOpusUpdateNum later clears whatever list was stored
        // here, including one the caller still holds.
        mMSOpusUpdateNumPool = pMMSOpusUpdateNumPool;
    }
    
    /**
     *# 方法名 : getContorderids
     *# 功能 : 获取mMSOPUSCache的contorderids值
     *#
     *@return ArrayList<Integer>
     *#
     */
    public static ArrayList<Integer> getContorderids()
    {
        // Returns null until addContorderid or setContorderids provides a list.
        return contorderids;
    }
    
    /**
     *# 方法名 : setContorderids
     *# 功能 : 修改mMSOPUSCache的contorderids值
     *@param pContorderids
     *#
     *@return void
     *#
     */
    public static void setContorderids(ArrayList<Integer> pContorderids)
    {
        // After this call, addContorderid appends to the given list instead of creating one.
        contorderids = pContorderids;
    }
    
    /**
     *# 方法名 : getmMSUpdateDownloadedOpusPool
     *# 功能 : 获取mMSOPUSCache的mMSUpdateDownloadedOpusPool值
     *#
     *@return ArrayList<MSUpdateDownloadedOpus>
     *#
     */
    public static ArrayList<MSUpdateDownloadedOpus> getmMSUpdateDownloadedOpusPool()
    {
        // Returns the live list or null; release4ListContorderid is what clears and nulls it.
        return mMSUpdateDownloadedOpusPool;
    }
    
    /**
     *# 方法名 : setmMSUpdateDownloadedOpusPool
     *# 功能 : 修改mMSOPUSCache的mMSUpdateDownloadedOpusPool值
     *@param pMMSUpdateDownloadedOpusPool
     *#
     *@return void
     *#
     */
    public static void setmMSUpdateDownloadedOpusPool(ArrayList<MSUpdateDownloadedOpus> pMMSUpdateDownloadedOpusPool)
    {
        // Stored by reference, so a later release4ListContorderid call clears this same list
        // object.
        mMSUpdateDownloadedOpusPool = pMMSUpdateDownloadedOpusPool;
    }
    
    /**
     *# 方法名 : getShopclasstotalnum
     *# 功能 : 获取mMSOPUSCache的shopclasstotalnum值
     *#
     *@return int
     *#
     */
    public static int getShopclasstotalnum()
    {
        // Returns what setShopclasstotalnum stored, or 0 after clearClass.
        return shopclasstotalnum;
    }
    
    /**
     *# 方法名 : setShopclasstotalnum
     *# 功能 : 修改mMSOPUSCache的shopclasstotalnum值
     *@param pShopclasstotalnum
     *#
     *@return void
     *#
     */
    public static void setShopclasstotalnum(int pShopclasstotalnum)
    {
        // clearClass sets this back to 0 when it empties shopclasspool.
        shopclasstotalnum = pShopclasstotalnum;
    }
    
    /**
     *# 方法名 : appendOpusAbstruct
     *# 功能 : 追加mMSOPUSCache的appendOpusAbstruct值
     *@param mOpusAbstruct
     *#
     *@return void
     *#
     */
    public static void appendOpusAbstruct(MSOpusAbstruct mOpusAbstruct)
    {
        // Lazy creation means callers need no setup call before the first append.
        if (mMSOpusAbstructPool == null)
        {
            mMSOpusAbstructPool = new LinkedList<MSOpusAbstruct>();
        }
        // The cap check runs before inserting and uses >, so the list settles at 11 entries: at
        // size 11 one tail entry is dropped and one head entry added, leaving 11. Entries for the
        // same author are not merged.
        if (mMSOpusAbstructPool.size() > MAXCACHEOPUSCONTLISTNUM)
        {
            mMSOpusAbstructPool.removeLast();
        }
        // The newest entry goes first, so the lookups, which scan from index 0, find the most
        // recently added abstract for an author.
        mMSOpusAbstructPool.addFirst(mOpusAbstruct);
    }
    
    /**
     *# 方法名 : isHasExtraOpusAbstruct
     *# 功能 : 检测mMSOPUSCache的isHasExtraOpusAbstruct值
     *@param author_id
     *#
     *@return boolean
     *#
     */
    public static boolean isHasExtraOpusAbstruct(int author_id)
    {
        boolean flag = false;
        // A null or empty pool simply yields false.
        if (mMSOpusAbstructPool != null && mMSOpusAbstructPool.size() != 0)
        {
            // Stops at the first author match. It uses the same key as getMSOpusAbstruct, so true
            // here means that lookup returns non-null.
            for (int i = 0; i < mMSOpusAbstructPool.size(); i++)
            {
                MSOpusAbstruct mMSOpusAbstruct = mMSOpusAbstructPool.get(i);
                if (mMSOpusAbstruct.getAuthor_id() == author_id)
                {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
    
    /**
     *# 方法名 : getMSOpusAbstruct
     *# 功能 : 收取mMSOPUSCache的getMSOpusAbstruct值
     *@param author_id
     *#
     *@return MSOpusAbstruct
     *#
     */
    public static MSOpusAbstruct getMSOpusAbstruct(int author_id)
    {
        // Returns the first match from the head, which is the latest one appended for that author.
        // It returns null when the pool is missing or empty or has no match.
        if (mMSOpusAbstructPool != null && mMSOpusAbstructPool.size() != 0)
        {
            for (int i = 0; i < mMSOpusAbstructPool.size(); i++)
            {
                MSOpusAbstruct mMSOpusAbstruct = mMSOpusAbstructPool.get(i);
                if (mMSOpusAbstruct.getAuthor_id() == author_id)
                {
                    return mMSOpusAbstruct;
                }
            }
        }
        return null;
    }
    
    /**
     *# 方法名 : appendOpusConts
     *# 功能 : 追加mMSOPUSCache的appendOpusConts值
     *@param mMSOpusContList
     *#
     *@return void
     *#
     */
    public static void appendOpusConts(MSOpusContList mMSOpusContList)
    {
        // Same lazy creation as the abstract pool.
        if (mMSOpusContListPool == null)
        {
            mMSOpusContListPool = new LinkedList<MSOpusContList>();
        }
        // Trimming happens before duplicate removal. With 11 entries, one of them sharing the new
        // opus id, the tail is dropped (10), the old copy removed (9) and the new one added (10).
        if (mMSOpusContListPool.size() > MAXCACHEOPUSCONTLISTNUM)
        {
            mMSOpusContListPool.removeLast();
        }
        // Removes at most one older list with the same opus id and then stops. As long as entries
        // come only through this method, this keeps one list per opus id.
        for (int i = 0; i < mMSOpusContListPool.size(); i++)
        {
            MSOpusContList tempContList = mMSOpusContListPool.get(i);
            if (tempContList.getOpus_id() == mMSOpusContList.getOpus_id())
            {
                mMSOpusContListPool.remove(tempContList);
                break;
            }
        }
        // The new list goes to the head, making it the first one getMSOpusContList finds.
        mMSOpusContListPool.addFirst(mMSOpusContList);
    }
    
    /**
     *# 方法名 : setOpusCont
     *# 功能 : 修改mMSOPUSCache的setOpusCont值
     *@param contid
     *@param status
     *#
     *@return void
     *#
     */
    public static void setOpusCont(int contid, int status)
    {
        // Does nothing when no content lists are cached.
        if (mMSOpusContListPool != null)
        {
            // Does not stop at the first hit: every cached list whose section map holds contid
            // gets updated.
            for (int i = 0; i < mMSOpusContListPool.size(); i++)
            {
                MSOpusContList mMSOpusContList = mMSOpusContListPool.get(i);
                if (mMSOpusContList.mMSOpusDetailSectionDataPool != null
                        && mMSOpusContList.mMSOpusDetailSectionDataPool.containsKey(contid))
                {
                    MSContInfo mMSContInfo = mMSOpusContList.mMSOpusDetailSectionDataPool.get(contid);
                    // Each status change also resets progress to 0.0, whatever status is passed.
                    mMSContInfo.setStatus(status);
                    mMSContInfo.setProgress(0.0);
                }
            }
        }
    }
    
    /**
     *# 方法名 : getMSOpusContList
     *# 功能 : 收取mMSOPUSCache的getMSOpusContList值
     *@param opusid
     *#
     *@return MSOpusContList
     *#
     */
    public static MSOpusContList getMSOpusContList(int opusid)
    {
        // Linear scan from the head; the first list with a matching opus id is returned.
        if (mMSOpusContListPool != null)
        {
            for (int i = 0; i < mMSOpusContListPool.size(); i++)
            {
                if (mMSOpusContListPool.get(i).getOpus_id() == opusid)
                {
                    return mMSOpusContListPool.get(i);
                }
            }
        }
        else
        {
            // A null pool and an absent opus id both end in null, so callers cannot tell the two
            // cases apart.
            return null;
        }
        return null;
    }
    
    /**
     *# 方法名 : getMSOpusCont
     *# 功能 : 收取mMSOPUSCache的getMSOpusCont值
     *@param opusid
     *@param contid
     *#
     *@return MSContInfo
     *#
     */
    public static MSContInfo getMSOpusCont(int opusid, int contid)
    {
        // Finds the list by opus id first, then the content by contid inside that list's section
        // map.
        MSOpusContList mMSOpusContList = getMSOpusContList(opusid);
        if (mMSOpusContList != null)
        {
            // Also gives null when the list is cached but has no entry for contid.
            return mMSOpusContList.mMSOpusDetailSectionDataPool.get(contid);
        }
        else
        {
            return null;
        }
    }
    
    /**
     *# 方法名 : isHasExtraOpusContlist
     *# 功能 : 检测mMSOPUSCache的isHasExtraOpusContlist值
     *@param opusid
     *#
     *@return boolean
     *#
     */
    public static boolean isHasExtraOpusContlist(int opusid)
    {
        boolean flag = false;
        // Returns false for a null or empty pool, otherwise true on the first opus id match. A
        // true result means getMSOpusContList(opusid) returns non-null.
        if (mMSOpusContListPool != null && mMSOpusContListPool.size() != 0)
        {
            for (int i = 0; i < mMSOpusContListPool.size(); i++)
            {
                MSOpusContList mMSOpusContList = mMSOpusContListPool.get(i);
                if (mMSOpusContList.getOpus_id() == opusid)
                {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
    
    /**
     *# 方法名 : deleteExtraOpusContlist
     *# 功能 : 删除mMSOPUSCache的deleteExtraOpusContlist值
     *@param opusid
     *#
     *@return void
     *#
     */
    public static void deleteExtraOpusContlist(int opusid)
    {
        if (mMSOpusContListPool != null && mMSOpusContListPool.size() != 0)
        {
            // Removes by index and stops, so only the first matching list is dropped; an id that
            // is not cached leaves the pool unchanged.
            for (int i = 0; i < mMSOpusContListPool.size(); i++)
            {
                MSOpusContList mMSOpusContList = mMSOpusContListPool.get(i);
                if (mMSOpusContList.getOpus_id() == opusid)
                {
                    mMSOpusContListPool.remove(i);
                    break;
                }
            }
        }
    }
    
    /**
     *# 方法名 : isShopIndexRecommand
     *# 功能 : 检测mMSOPUSCache的isShopIndexRecommand值
     *#
     *@return boolean
     *#
     */
    public static boolean isShopIndexRecommand()
    {
        // True once recommendpool holds at least one id; a null list and an emptied list both give
        // false.
        return ((recommendpool != null) && (recommendpool.size() > 0)) ? true : false;
    }
    
    /**
     *# 方法名 : isShopIndexHot
     *# 功能 : 检测mMSOPUSCache的isShopIndexHot值
     *#
     *@return boolean
     *#
     */
    public static boolean isShopIndexHot()
    {
        // Same test for hotpool, which turns false after release4ShopIndex sets it to null.
        return ((hotpool != null) && (hotpool.size() > 0)) ? true : false;
    }
    
    /**
     *# 方法名 : isShopIndexNew
     *# 功能 : 检测mMSOPUSCache的isShopIndexNew值
     *#
     *@return boolean
     *#
     */
    public static boolean isShopIndexNew()
    {
        // Same test for newpool.
        return ((newpool != null) && (newpool.size() > 0)) ? true : false;
    }
    
    /**
     *# 方法名 : appendOpus4Recomand
     *# 功能 : 追加mMSOPUSCache的appendOpus4Recomand值
     *@param mMSOpusInfo
     *#
     *@return void
     *#
     */
    public static void appendOpus4Recomand(OpusInfo mMSOpusInfo)
    {
        // A null argument is ignored, so neither the info map nor the id list changes.
        if (mMSOpusInfo != null)
        {
            // The full OpusInfo goes into the shared mMSOpusInfoPool keyed by opus id, while the
            // page list keeps only the id.
            appendOpus(mMSOpusInfo);
            if (recommendpool == null)
            {
                recommendpool = new ArrayList<Integer>();
            }
            // Ids are appended without a duplicate check. Adding the same opus twice lists it
            // twice on the page, while the map keeps one entry, the last one stored.
            recommendpool.add(mMSOpusInfo.getOpus_id());
        }
    }
    
    /**
     *# 方法名 : appendOpus4Hot
     *# 功能 : 追加mMSOPUSCache的appendOpus4Hot值
     *@param mMSOpusInfo
     *#
     *@return void
     *#
     */
    public static void appendOpus4Hot(OpusInfo mMSOpusInfo)
    {
        if (mMSOpusInfo != null)
        {
            // Stores the info in the shared map before recording its id, so ids added here can be
            // resolved through mMSOpusInfoPool.
            appendOpus(mMSOpusInfo);
            if (hotpool == null)
            {
                hotpool = new ArrayList<Integer>();
            }
            // The order of calls sets the order of ids, which both select4ShopIndexHot methods
            // keep.
            hotpool.add(mMSOpusInfo.getOpus_id());
        }
    }
    
    /**
     *# 方法名 : appendOpus4New
     *# 功能 : 追加mMSOPUSCache的appendOpus4New值
     *@param mMSOpusInfo
     *#
     *@return void
     *#
     */
    public static void appendOpus4New(OpusInfo mMSOpusInfo)
    {
        if (mMSOpusInfo != null)
        {
            // Same pattern as the hot page: the map entry first, then the id.
            appendOpus(mMSOpusInfo);
            if (newpool == null)
            {
                newpool = new ArrayList<Integer>();
            }
            // No duplicate check, as in the other page lists.
            newpool.add(mMSOpusInfo.getOpus_id());
        }
    }
    
    /**
     *# 方法名 : select4ShopIndexHot
     *# 功能 : 收取mMSOPUSCache的select4ShopIndexHot值
     *@param arr
     *#
     *@return void
     *#
     */
    public static void select4ShopIndexHot(ArrayList<MSShelfCoverLayerData> arr)
    {
        if (arr != null)
        {
            // The caller's list is emptied first, so a null or empty hotpool leaves it empty
            // rather than holding earlier rows.
            arr.clear();
            if (hotpool != null && hotpool.size() != 0)
            {
                // The row count is the size divided by 3, rounded up: 7 ids give 7/3 = 2 with
                // remainder 1, so 3 rows.
                int num = hotpool.size() / 3;
                int temp = hotpool.size() % 3;
                if (temp != 0) num++;
                for (int i = 0; i < num; i++)
                {
                    MSShelfCoverLayerData mMSShelfCoverLayerData = new MSShelfCoverLayerData();
                    for (int j = 0; j < 3; j++)
                    {
                        // Slots past the end are filled with -1. For 7 ids the third row is the
                        // 7th id followed by -1 and -1, so each row holds exactly three entries.
                        if (i * 3 + j < hotpool.size())
                        {
                            mMSShelfCoverLayerData.addComic(hotpool.get(i * 3 + j));
                        }
                        else
                        {
                            mMSShelfCoverLayerData.addComic(-1);
                        }
                    }
                    arr.add(mMSShelfCoverLayerData);
                }
            }
        }
    }
    
    /**
     *# 方法名 : select4ShopIndexHotClone
     *# 功能 : 收取mMSOPUSCache的select4ShopIndexHotClone值
     *@param arr
     *#
     *@return void
     *#
     */
    public static void select4ShopIndexHotClone(ArrayList<Integer> arr)
    {
        if (arr != null)
        {
            // Copies ids one by one into the caller's list, so the caller may change its list
            // without touching hotpool.
            arr.clear();
            if (hotpool != null && hotpool.size() != 0)
            {
                for (int i = 0; i < hotpool.size(); i++)
                {
                    arr.add(hotpool.get(i));
                }
            }
        }
    }
    
    /**
     *# 方法名 : select4ShopIndexNew
     *# 功能 : 收取mMSOPUSCache的select4ShopIndexNew值
     *@param arr
     *#
     *@return void
     *#
     */
    public static void select4ShopIndexNew(ArrayList<MSShelfCoverLayerData> arr)
    {
        if (arr != null)
        {
            // Cleared before filling, like select4ShopIndexHot.
            arr.clear();
            if (newpool != null && newpool.size() != 0)
            {
                // Rows of three, rounded up: 6 ids make 2 full rows, and 4 ids make 2 rows with
                // the second padded by two -1 entries.
                int num = newpool.size() / 3;
                int temp = newpool.size() % 3;
                if (temp != 0) num++;
                for (int i = 0; i < num; i++)
                {
                    MSShelfCoverLayerData mMSShelfCoverLayerData = new MSShelfCoverLayerData();
                    for (int j = 0; j < 3; j++)
                    {
                        if (i * 3 + j < newpool.size())
                        {
                            mMSShelfCoverLayerData.addComic(newpool.get(i * 3 + j));
                        }
                        else
                        {
                            mMSShelfCoverLayerData.addComic(-1);
                        }
                    }
                    arr.add(mMSShelfCoverLayerData);
                }
            }
        }
    }
    
    /**
     *# 方法名 : select4ShopIndexNewClone
     *# 功能 : 收取mMSOPUSCache的select4ShopIndexNewClone值
     *@param arr
     *#
     *@return void
     *#
     */
    public static void select4ShopIndexNewClone(ArrayList<Integer> arr)
    {
        if (arr != null)
        {
            // Flat copy in stored order; the caller's list is emptied even when newpool is null.
            arr.clear();
            if (newpool != null && newpool.size() != 0)
            {
                for (int i = 0; i < newpool.size(); i++)
                {
                    arr.add(newpool.get(i));
                }
            }
        }
    }
    
    /**
     *# 方法名 : appendOpus4Class
     *# 功能 : 追加mMSOPUSCache的appendOpus4Class值
     *@param mMSOpusInfo
     *void
     */
    public static void appendOpus4Class(OpusInfo mMSOpusInfo)
    {
        if (mMSOpusInfo != null)
        {
            // Stores the info in the shared map, then appends its id to the class page list
            // without a duplicate check.
            appendOpus(mMSOpusInfo);
            if (shopclasspool == null)
            {
                shopclasspool = new ArrayList<Integer>();
            }
            shopclasspool.add(mMSOpusInfo.getOpus_id());
        }
    }
    
    /**
     *# 方法名 : clearClass
     *# 功能 : 清除mMSOPUSCache的clearClass值
     *#
     *@return void
     *#
     */
    public static void clearClass()
    {
        // The list object is kept and only emptied, so later appendOpus4Class calls reuse it; the
        // total is reset at the same time.
        shopclasstotalnum = 0;
        if (shopclasspool != null)
        {
            shopclasspool.clear();
        }
    }
    
    /**
     *# 方法名 : getOpusClassSize
     *# 功能 : 获取mMSOPUSCache的getOpusClassSize值
     *#
     *@return int
     *#
     */
    public static int getOpusClassSize()
    {
        // Null-safe size: 0 when the list was never created.
        return shopclasspool == null ? 0 : shopclasspool.size();
    }
    
    /**
     *# 方法名 : isExistClass
     *# 功能 : 检测mMSOPUSCache的isExistClass值
     *#
     *@return boolean
     *#
     */
    public static boolean isExistClass()
    {
        // True when at least one class id is stored.
        return (shopclasspool != null && shopclasspool.size() != 0);
    }
    
    /**
     *# 方法名 : select4ShopClassAllOpus
     *# 功能 : 收取mMSOPUSCache的select4ShopClassAllOpus值
     *@param arr
     *#
     *@return void
     *#
     */
    public static void select4ShopClassAllOpus(ArrayList<MSShelfCoverLayerData> arr)
    {
        // Unlike the hot and new versions, this leaves the caller's list untouched when the class
        // pool is null or empty, so earlier rows stay in it.
        if (shopclasspool != null && shopclasspool.size() != 0)
        {
            if (arr == null) arr = new ArrayList<MSShelfCoverLayerData>();
            arr.clear();
            // Same rows-of-three grouping with -1 padding: 5 ids a to e become rows [a, b, c] and
            // [d, e, -1].
            int num = shopclasspool.size() / 3;
            int temp = shopclasspool.size() % 3;
            if (temp != 0) num++;
            for (int i = 0; i < num; i++)
            {
                MSShelfCoverLayerData mMSShelfCoverLayerData = new MSShelfCoverLayerData();
                for (int j = 0; j < 3; j++)
                {
                    if (i * 3 + j < shopclasspool.size())
                    {
                        mMSShelfCoverLayerData.addComic(shopclasspool.get(i * 3 + j));
                    }
                    else
                    {
                        mMSShelfCoverLayerData.addComic(-1);
                    }
                }
                arr.add(mMSShelfCoverLayerData);
            }
            
        }
    }
    
    /**
     *# 方法名 : isHasOpusInShelf
     *# 功能 : 检测mMSOPUSCache的isHasOpusInShelf值
     *@param opusid
     *#
     *@return boolean
     *#
     */
    public static boolean isHasOpusInShelf(int opusid)
    {
        // The int is boxed and contains compares by value, so any equal opus id matches.
        return (shelfpool != null && shelfpool.contains(opusid));
    }
    
    /**
     *# 方法名 : createShelfUpdateSeri
     *# 功能 : 生成mMSOPUSCache的createShelfUpdateSeri值
     *#
     *@return String
     *#
     */
    public static String createShelfUpdateSeri()
    {
        // Returns an empty string when nothing is on the shelf.
        if (shelfpool != null && shelfpool.size() > 0)
        {
            StringBuffer str = new StringBuffer();
            for (int opusid : shelfpool)
            {
                // Each shelf id must have an OpusInfo in mMSOpusInfoPool here, and the pool itself
                // must exist, since the code reads the entry's fields directly.
                OpusInfo mMSOpusInfo = mMSOpusInfoPool.get(opusid);
                // Each opus adds id|last_reg_time|last_seri_uptime and a comma, with null times
                // written as empty text. For ids 5 and 8, where 8 has a null reg time, the result
                // is 5|r1|u1,8||u2 once the trailing comma is cut.
                str.append(opusid + "|");
                str.append((mMSOpusInfo.getLast_reg_time() == null ? "" : mMSOpusInfo.getLast_reg_time()) + "|");
                str.append((mMSOpusInfo.getLast_seri_uptime() == null ? "" : mMSOpusInfo.getLast_seri_uptime()) + ",");
            }
            if (str.length() > 0)
            {
                // Drops the final comma so commas appear only between entries.
                return str.substring(0, str.length() - 1);
            }
        }
        return "";
    }
    
    /**
     *# 方法名 : appendClassid
     *# 功能 : 追加mMSOPUSCache的appendClassid值
     *#
     *@return void
     *#
     */
    public static void appendClassid()
    {
        if (shelfpool != null && shelfpool.size() > 0)
        {
            
            // One DBManager built from the current activity serves every lookup in the loop.
            DBManager mMSDBManager = new DBManager(MyActivityManager.getActvity());
            for (int i=0;i<shelfpool.size();i++)
            {
                // Needs an OpusInfo in the map for each shelf id, as in createShelfUpdateSeri.
                OpusInfo mMSOpusInfo = mMSOpusInfoPool.get(shelfpool.get(i));
                // Class ids come from the database, not from any cached page list, and overwrite
                // the value on the cached OpusInfo.
                int[] classid =mMSDBManager.getOpusClassid(shelfpool.get(i));
                    mMSOpusInfo.setClass_id(classid);
            }
          
        }
    }
    
    /**
     *# 方法名 : appendShelf
     *# 功能 : 追加mMSOPUSCache的appendShelf值
     *@param opusid
     *#
     *@return void
     *#
     */
    public static void appendShelf(int opusid)
    {
        // Created lazily on the first shelved opus.
        if (shelfpool == null)
        {
            shelfpool = new ArrayList<Integer>();
        }
        // An id already on the shelf is skipped entirely, including the folder step.
        if (!shelfpool.contains(opusid))
        {
            // The opus id is appended straight onto getContFolderPath() with no separator added
            // here.
            File folder = new File(MSFileManager.getContFolderPath() + opusid);
            if (!folder.exists())
            {
                // mkdirs also creates missing parent folders; the id is added whether or not
                // creation succeeds.
                folder.mkdirs();
            }
            shelfpool.add(opusid);
        }
    }
    
    /**
     *# 方法名 : clearShelf
     *# 功能 : 清除mMSOPUSCache的clearShelf值
     *#
     *@return void
     *#
     */
    public static void clearShelf()
    {
        // Empties the list but keeps the object; folders made by appendShelf stay on disk.
        if (shelfpool != null && shelfpool.size() > 0)
        {
            shelfpool.clear();
        }
    }
    
    /**
     *# 方法名 : appendOpus
     *# 功能 : 追加mMSOPUSCache的appendOpus值
     *@param mMSOpusInfo
     *#
     *@return void
     *#
     */
    public static void appendOpus(OpusInfo mMSOpusInfo)
    {
        if (mMSOpusInfoPool == null)
        {
            mMSOpusInfoPool = new HashMap<Integer, OpusInfo>();
        }
        // put replaces any earlier info with the same opus id, so the map holds the latest copy.
        // mMSOpusInfo must be non-null, which the appendOpus4 callers check before calling.
        mMSOpusInfoPool.put(mMSOpusInfo.getOpus_id(), mMSOpusInfo);
    }
    
    /**
     *# 方法名 : updateOpusLastseriuptime
     *# 功能 : 更新mMSOPUSCache的updateOpusLastseriuptime值
     *@param opusid
     *@param lastSeriUptime
     *#
     *@return void
     *#
     */
    public static void updateOpusLastseriuptime(int opusid, String lastSeriUptime)
    {
        // Does nothing if the map is missing or the opus is not cached. Otherwise the new time
        // appears in later createShelfUpdateSeri output.
        if (mMSOpusInfoPool != null)
        {
            OpusInfo mMSOpusInfo = mMSOpusInfoPool.get(opusid);
            if (mMSOpusInfo != null)
            {
                mMSOpusInfo.setLast_seri_uptime(lastSeriUptime);
            }
        }
    }
    
    /**
     *# 方法名 : addContorderid
     *# 功能 : 新增mMSOPUSCache的addContorderid值
     *@param id
     *#
     *@return void
     *#
     */
    public static void addContorderid(int id)
    {
        if (contorderids == null)
        {
            contorderids = new ArrayList<Integer>();
        }
        // Duplicates are kept, and the list grows until release4ListChangedOpus nulls it.
        contorderids.add(id);
    }
    
    /**
     *# 方法名 : release4ListOpusUpdateNum
     *# 功能 : 释放内存
     *#
     *@return void
     *#
     */
    public static void release4ListOpusUpdateNum()
    {
        if (mMSOpusUpdateNumPool != null)
        {
            // Clearing and then nulling means a later set or lazy create starts from a new list,
            // while anyone still holding the old reference sees it empty.
            mMSOpusUpdateNumPool.clear();
            mMSOpusUpdateNumPool = null;
        }
    }
    
    /**
     *# 方法名 : release4ListChangedOpus
     *# 功能 : 释放内存
     *#
     *@return void
     *#
     */
    public static void release4ListChangedOpus()
    {
        if (contorderids != null)
        {
            // Clears and drops contorderids, so addContorderid creates a fresh list next time.
            contorderids.clear();
            contorderids = null;
        }
    }
    
    /**
     *# 方法名 : release4ListContorderid
     *# 功能 : 释放内存
     *#
     *@return void
     *#
     */
    public static void release4ListContorderid()
    {
        if (mMSUpdateDownloadedOpusPool != null)
        {
            // Clears and drops mMSUpdateDownloadedOpusPool, so its getter returns null afterwards.
            mMSUpdateDownloadedOpusPool.clear();
            mMSUpdateDownloadedOpusPool = null;
        }
    }
    
    /**
     *# 方法名 : release4Opus
     *# 功能 : 释放内存
     *#
     *@return void
     *#
     */
    public static void release4Opus()
    {
        // Drops the info map along with both bounded lists. Page and shelf id lists stay, so their
        // ids cannot be resolved through the map until infos are appended again.
        if (mMSOpusInfoPool != null)
        {
            mMSOpusInfoPool.clear();
            mMSOpusInfoPool = null;
        }
        if (mMSOpusContListPool != null)
        {
            mMSOpusContListPool.clear();
            mMSOpusContListPool = null;
        }
        if (mMSOpusAbstructPool != null)
        {
            mMSOpusAbstructPool.clear();
            mMSOpusAbstructPool = null;
        }
    }
    
    /**
     *# 方法名 : release4ShopIndex
     *# 功能 : 释放内存
     *#
     *@return void
     *#
     */
    public static void release4ShopIndex()
    {
        // Releases only the three shop index lists; shopclasspool, shelfpool and the stored totals
        // are left as they are.
        if (recommendpool != null)
        {
            recommendpool.clear();
            recommendpool = null;
        }
        if (hotpool != null)
        {
            hotpool.clear();
            hotpool = null;
        }
        if (newpool != null)
        {
            newpool.clear();
            newpool = null;
        }
    }
    
}
