package com.PRIRINO.cache;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSUpdate;
import com.solnonia.activity.mglMainActivity;

/**
 * Holds the latest software update result in one static field.
 */
public class MSSoftUpdateCache
{
    /** 变量MSSoftUpdateCache的mMSUpdate **/
    public static MSUpdate mMSUpdate = null;
    
    /**
     *# 方法名 : getmMSUpdate
     *# 功能 : 收取mMSSoftUpdateCache的getmMSUpdate值
     *#
     *@return MSUpdate
     *#
     */
    public static MSUpdate getmMSUpdate()
    {
        return mMSUpdate;
    }
    
    /**
     *# 方法名 : setmMSUpdate
     *# 功能 : 修改mMSSoftUpdateCache的setmMSUpdate值
     *@param pMMSUpdate
     *@param activity
     *#
     *@return void
     *#
     */
    public static void setmMSUpdate(MSUpdate pMMSUpdate, Context activity)
    {
        // A null update is ignored and leaves any earlier one in place. A non-null one is stored
        // before updateSoft is called.
        if (pMMSUpdate != null)
        {
            mMSUpdate = pMMSUpdate;
            mglMainActivity.updateSoft(activity);
        }
    }
    
    /**
     *# 方法名 : release
     *# 功能 : 释放内存
     *#
     *@return void
     *#
     */
    public static void release()
    {
        // After this, getmMSUpdate returns null until a new update is set.
        if (mMSUpdate != null)
        {
            mMSUpdate = null;
        }
    }
    
}
