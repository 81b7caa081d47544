package com.PRIRINO.jhutils;

import android.content.Context;

import com.PRIRINO.util.MSNormalUtil;

/**
 * 统计上报用的网络类型
 */
public class NetStateChangeUtils {

	/** 无网络、WIFI、2G、3G 或 4G */
	public static String GetNetworkType(Context context) {
		return MSNormalUtil.getNetTypeSimple(context);
	}
}
