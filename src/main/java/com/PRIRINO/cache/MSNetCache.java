/*
 * Keeps data the server sends at runtime in static fields shared across the process: the API base
 * address, file links, speed-test servers, a video regex, loading and ad images, an external link,
 * the login message, software recommendations, and the user id and mcode. isExcuteProtocol treats
 * a set API base address as the sign that the server has already been queried. release returns
 * most fields to null or zero, but leaves user_id, file_url_id, link_type, left_img, softads_list
 * and protocolHttpClient unchanged. mcode is also written to SharedPreferences so getMcode can
 * restore it. None of these accessors synchronize.
 */
package com.PRIRINO.cache;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSAdsImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSFileSelectUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSLoadingImg;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSLoginMessage;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSNetSpeedTestUrl;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.MSSoftAd;
import com.PRIRINO.application.MyApplication;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.HttpClient;

/**
 * 缓存服务器的动态信息
 */
@SuppressLint("UseSparseArrays")
public class MSNetCache {

	/**
	 * 通讯接口地址
	 */
	private static String api_base_url = null;
	/**
	 * 可用文件链接
	 */
	public static ArrayList<MSFileSelectUrl> file_select_url = null;
	/**
	 * Holds the ids already accepted by addFile_select_url, parallel to file_select_url, so a link
	 * with a repeated id is skipped.
	 */
	public static ArrayList<Integer> file_select_id_Pool = null;
	/**
	 * 文件链接标识
	 */
	public static int file_url_id = -1;
	/**
	 * 文件链接
	 */
	public static String file_url = null;
	/**
	 * 文件链接启用数目
	 */
	public static int enableFileUrlNum = 0;
	/**
	 * 可用测速服务器
	 */
	public static ArrayList<MSNetSpeedTestUrl> netspeed_test_url = null;
	/**
	 * 视频正则表达式
	 */
	public static String regular_exp = null;
	/**
	 * Loading广告图
	 */
	public static MSLoadingImg loading_img = null;
	/**
	 * 广告图列表
	 */
	public static HashMap<Integer, MSAdsImg> mMSAdsImgPool = new HashMap<Integer, MSAdsImg>();
	/**
	 * 外链标题
	 */
	public static String link_title = null;
	/**
	 * 外链链接
	 */
	public static String link_url = null;
	/**
	 * 0应用宝1天猫2淘宝
	 */
	public static int link_type = 2;
	/**
	 * 左图
	 */
	private static String left_img;
	/**
	 * 服务端登录反馈消息
	 */
	public static MSLoginMessage msLoginMessage = null;
	/**
	 * 软件推荐列表
	 */
	public static ArrayList<MSSoftAd> softads_list = null;
	/**
	 * 当前登录用户ID
	 */
	private static int user_id = -1;
	/**
	 * 当前登录用户mcode
	 */
	private static String mcode = "";
	/**
	 * To check whether the protocol httpclient has been created or not;
	 */
	public static HttpClient protocolHttpClient = null;

	/**
	 * 判断是否已经请求过服务器，根据通讯接口地址是否已设置来决定
	 */
	public static boolean isExcuteProtocol() {
		MSLog.d("MSNetCache", "api_base_url = " + api_base_url);
		// An empty string still counts as set here, while getApi_base_url treats empty as unset
		// and falls back to its default.
		return api_base_url != null;
	}

	/**
	 * 清空缓存数据
	 */
	public static void release() {
		api_base_url = null;
		loading_img = null;
		if (mMSAdsImgPool != null) {
			mMSAdsImgPool.clear();
			// The map is dropped rather than kept empty; addAds recreates it on the next insert.
			mMSAdsImgPool = null;
		}
		// Only the in-memory copy is cleared; the SharedPreferences copy stays, so the next
		// getMcode reloads it.
		mcode = null;
		if (file_select_url != null) {
			file_select_url.clear();
			file_select_url = null;
		}
		// The id pool and enabled count are reset together with the list, so the next batch of
		// links is deduplicated and counted from zero.
		file_select_id_Pool = null;
		enableFileUrlNum = 0;
		file_url = null;
		regular_exp = null;
		if (netspeed_test_url != null) {
			netspeed_test_url.clear();
			netspeed_test_url = null;
		}
		link_title = null;
		link_url = null;
		msLoginMessage = null;
	}

	public static void addAds(MSAdsImg mMSAdsImg) {
		if (mMSAdsImg != null) {
			if (mMSAdsImgPool == null) {
				mMSAdsImgPool = new HashMap<Integer, MSAdsImg>();
			}
			// Keyed by advert id, so a later ad with the same id replaces the earlier one.
			mMSAdsImgPool.put(mMSAdsImg.getAdverts_id(), mMSAdsImg);
		}
	}

	public static String getLink_title() {
		return link_title;
	}

	public static void setLink_title(String link_title) {
		MSNetCache.link_title = link_title;
	}

	public static String getLink_url() {
		return link_url;
	}

	public static void setLink_url(String link_url) {
		MSNetCache.link_url = link_url;
	}

	public static int getLink_type() {
		return link_type;
	}

	public static void setLink_type(int link_type) {
		MSNetCache.link_type = link_type;
	}

	public static String getApi_base_url() {
		MSLog.e("AAAAA", "MSNetCache getApi_base_url:" + api_base_url);
		// Null or empty falls back to the built-in address, which is also what callers get after
		// release.
		return api_base_url == null || api_base_url.length() <= 0 ? "http://protocol.example/protocol" : api_base_url;
	}

	public static void setApi_base_url(String api_base_url) {
		MSNetCache.api_base_url = api_base_url;
	}

	public static ArrayList<MSFileSelectUrl> getFile_select_url() {
		return file_select_url;
	}

	public static void addFile_select_url(MSFileSelectUrl msFileSelectUrl) {
		if (file_select_url == null) {
			file_select_url = new ArrayList<MSFileSelectUrl>();
		}
		if (file_select_id_Pool == null) {
			file_select_id_Pool = new ArrayList<Integer>();
		}
		// For a duplicate id the whole entry is ignored, including its enabled flag. Example:
		// adding id 3 enabled, id 3 enabled again, then id 5 disabled leaves two entries and
		// enableFileUrlNum at 1.
		if (!file_select_id_Pool.contains(msFileSelectUrl.getId())) {
			file_select_id_Pool.add(msFileSelectUrl.getId());
			file_select_url.add(msFileSelectUrl);
			if (msFileSelectUrl.getIs_enable() == 1) {
				enableFileUrlNum++;
			}
		}
	}

	public static String getLeft_img() {
		return left_img;
	}

	public static void setLeft_img(String left_img) {
		MSNetCache.left_img = left_img;
	}

	public static int getEnableFileUrlNum() {
		return enableFileUrlNum;
	}

	public static int getFile_url_id() {
		return file_url_id;
	}

	public static void setFile_url_id(int file_url_id) {
		MSNetCache.file_url_id = file_url_id;
	}

	public static String getFile_url() {
		return file_url;
	}

	public static void setFile_url(String file_url) {
		MSNetCache.file_url = file_url;
	}

	public static ArrayList<MSNetSpeedTestUrl> getNetspeed_test_url() {
		return netspeed_test_url;
	}

	public static void setNetspeed_test_url(ArrayList<MSNetSpeedTestUrl> netspeed_test_url) {
		MSNetCache.netspeed_test_url = netspeed_test_url;
	}

	public static String getRegular_exp() {
		return regular_exp;
	}

	public static void setRegular_exp(String regular_exp) {
		MSNetCache.regular_exp = regular_exp;
	}

	public static MSLoadingImg getLoading_img() {
		return loading_img;
	}

	public static void setLoading_img(MSLoadingImg loading_img) {
		MSNetCache.loading_img = loading_img;
	}

	public static int getUser_id() {
		MSLog.e("AAAAA", "MSNetCache getUser_id:" + user_id);
		return user_id;
	}

	public static void setUser_id(int user_id) {
		MSLog.e("AAAAA", "MSNetCache setUser_id:" + user_id);
		MSNetCache.user_id = user_id;
	}

	public static String getMcode() {
		MSLog.e("AAAAA", "MSNetCache getMcode, empty:" + TextUtils.isEmpty(mcode) + ", user_id:" + user_id);
		// TextUtils.isEmpty covers both null and "", so after release or a fresh start the value
		// is read from the "mhmp_v1" preferences under key "mcode".
		if (TextUtils.isEmpty(mcode)) {
			mcode = MSNormalUtil.ReadSharedPreferencesString(MyApplication.getInstance(), "mhmp_v1", "mcode");
			MSLog.e("AAAAA", "MSNetCache getMcode from sp, empty:" + TextUtils.isEmpty(mcode));
		}

		return mcode;

	}

	public static void setMcode(String mcode) {
		MSLog.e("AAAAA", "MSNetCache setMcode, empty:" + TextUtils.isEmpty(mcode));
		MSNetCache.mcode = mcode;

		// Persisting here is what lets getMcode recover the value after release clears the field
		// or the process restarts.
		MSNormalUtil.WriteSharedPreferences(MyApplication.getInstance(), "mhmp_v1", "mcode", mcode);
	}

	public static MSLoginMessage getMsLoginMessage() {
		return msLoginMessage;
	}

	public static void setMsLoginMessage(MSLoginMessage msLoginMessage) {
		MSNetCache.msLoginMessage = msLoginMessage;
	}

	public static void addSoftad(MSSoftAd msSoftAd) {
		// Entries missing an image URL or href are dropped without notice; complete entries are
		// appended with no duplicate check.
		if (msSoftAd == null || msSoftAd.getSoft_imgurl() == null || msSoftAd.getSoft_href() == null) {
			return;
		}
		if (softads_list == null) {
			softads_list = new ArrayList<MSSoftAd>();
		}
		softads_list.add(msSoftAd);
	}
}
