package com.PRIRINO.broadcastReceiver;

import android.content.Context;

import com.PRIRINO.util.MSNormalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度推送的辅助方法
 */
public class PushUtils {
	/** 推送回调的日志 */
	public static String logStringCache = "";

	/** 记下是否已绑定推送（偏好设置 push/bind_flag） */
	public static void setBind(Context context, boolean flag) {
		MSNormalUtil.WriteSharedPreferences(context, "push", "bind_flag", flag);
	}

	/** 把以“,”分隔的标签拆成列表，去掉空白和空项 */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		if (originalText == null) {
			return tags;
		}
		for (String tag : originalText.split(",")) {
			tag = tag.trim();
			if (tag.length() > 0) {
				tags.add(tag);
			}
		}
		return tags;
	}
}
