/*
 * Keeps process-wide client settings in static fields, so every caller sees the same values. Most
 * are plain getters and setters. f falls back to the raw release properties resource while it is
 * unset. The login URL is written to and re-read from the shared preferences file mhmp_v1 under
 * login_url through MSNormalUtil.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.text.TextUtils;

import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSLog;
import com.BradaLio.R;

import java.io.InputStream;
import java.util.Properties;

/**
 * 配置数据.
 *
 */
public class MSConfigInfo {

    private static String useragent = null;
    private static String softversion = null;
    private static String hid = null;
    private static String longitude = null;
    private static String latitude = null;

    private static String f = null;
    private static String loginurl = null;

    private static int platform = 0;

    /**
     * Last non-empty URL given to setLoginurl; setting null or "" later leaves it unchanged.
     */
    public static String lastEnableLoginUrl = null;

    public static String getUseragent() {
        return useragent;
    }

    public static void setUseragent(String useragent) {
        MSConfigInfo.useragent = useragent;
    }

    public static String getSoftversion() {
        return softversion;
    }

    public static void setSoftversion(String softversion) {
        MSConfigInfo.softversion = softversion;
    }

    public static String getHid() {
        return hid;
    }

    public static void setHid(String hid) {
        MSConfigInfo.hid = hid;
    }

    public static String getLongitude() {
        return longitude;
    }

    public static void setLongitude(String longitude) {
        MSConfigInfo.longitude = longitude;
    }

    public static String getLatitude() {
        return latitude;
    }

    public static void setLatitude(String latitude) {
        MSConfigInfo.latitude = latitude;
    }

    /**
     * Until setF is called, key f is read from the release resource on every call, and the result
     * isn't stored.
     */
    public static String getF(Context context) {
        String tf = null;
        if (f == null) {
            tf = getSetting(context, "f", null);
        } else tf = f;

        return tf;
    }

    /** raw/release 中 key 的值，没有时用 def。 */
    public static String getSetting(Context context, String key, String def) {
        // Properties are loaded afresh on each call. If opening or loading fails, the printed
        // exception leaves Properties empty and def is returned. Found values are trimmed, so "abc
        // " yields "abc".
        Properties properties = new Properties();
        try {
            InputStream is = context.getResources().openRawResource(R.raw.release);
            properties.load(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String value = properties.getProperty(key);
        return value == null ? def : value.trim();
    }

    public static void setF(String f) {
        MSConfigInfo.f = f;
    }

    public static String getLoginurl() {
        // The preference is re-read every time and overwrites the cached field, so the preference
        // decides the result.
        loginurl = MSNormalUtil.ReadSharedPreferencesString(MyApplication.getInstance(), "mhmp_v1", "login_url");
        MSLog.e("AAAAA", "getLoginurl:" + MyApplication.getInstance());
        MSLog.e("AAAAA", "getLoginurl:" + loginurl);
        return loginurl;
    }

    public static void setLoginurl(String loginurl) {
        MSLog.e("AAAAA", "setLoginurl:" + MyApplication.getInstance());
        MSLog.e("AAAAA", "setLoginurl:" + loginurl);
        if (!TextUtils.isEmpty(loginurl)) {
            lastEnableLoginUrl = loginurl;
        }
        MSConfigInfo.loginurl = loginurl;
        MSNormalUtil.WriteSharedPreferences(MyApplication.getInstance(), "mhmp_v1", "login_url", loginurl);
    }

    /**
     * Null coordinates are replaced by "" in the fields themselves. The result puts latitude
     * first, e.g. "31.2,121.5", or is just "," when neither is set.
     */
    public static String getLatlng() {
        if (longitude == null)
            longitude = "";
        if (latitude == null)
            latitude = "";
        return latitude + "," + longitude;
    }

    public static int getPlatform() {
        return platform;
    }

    public static void setPlatform(int platform) {
        MSConfigInfo.platform = platform;
    }

}
