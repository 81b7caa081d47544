/*
 * Keeps the share text in fields between two calls: an init method stores it, and showCustomUI
 * puts it into an ACTION_SEND intent of type text/plain that goes to the system chooser from the
 * given activity. Calling showCustomUI before any init method sends null text. Only text reaches
 * the intent. imageUrl, whole, shareTag and type appear only in the debug log.
 */
package com.BradaLio.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.PRIRINO.config.MSLog;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享：先用 initSocialSDK 或 initSocialSDK4Post 设好分享的文字和图片，再用 showCustomUI
 * 打开分享面板（系统的分享选择界面），把文字分享到用户选择的应用。分享不经过友盟的服务，
 * 构造时传入的 controller 不再使用。
 */
public class ShareMethod {
	private static final String TAG = "ShareMethod";

	/** 分享的来源（如兑换的奖品序号），默认 0 */
	private int type;

	/** 带网址的分享文字 */
	private String shareWithUrl;
	/** 不带网址的分享文字 */
	private String shareWithoutUrl;
	/** 分享的图片网址，可为 null */
	private String imageUrl;

	public ShareMethod(Context context, UMSocialService controller) {
		this(context, controller, 0);
	}

	public ShareMethod(Context context, UMSocialService controller, int type) {
		this.type = type;
	}

	/** 设置分享内容：带网址的文字、不带网址的文字和图片网址 */
	public void initSocialSDK(String shareWithUrl, String shareWithoutUrl, String imageUrl) {
		this.shareWithUrl = shareWithUrl;
		this.shareWithoutUrl = shareWithoutUrl;
		this.imageUrl = imageUrl;
	}

	/** 设置帖子的分享内容：文字、帖子网址和图片网址 */
	public void initSocialSDK4Post(String content, String url, String imageUrl) {
		// Example: content "Hi" and url "u" store "Hi u" as the text with the address and "Hi" as
		// the text without it.
		initSocialSDK(content + " " + url, content, imageUrl);
	}

	/**
	 * 打开分享面板。whole 为 true 时分享整部作品或应用，为 false 时分享当前内容；
	 * 分享的文字用带网址的文字（没有时用不带网址的），title 为面板标题（null 时不设）。
	 */
	public void showCustomUI(boolean whole, int shareTag, String title, Activity activity) {
		// The text with the address is used whenever it is non-null, even when it is empty.
		String text = shareWithUrl != null ? shareWithUrl : shareWithoutUrl;
		MSLog.d(TAG, "share whole=" + whole + " tag=" + shareTag + " type=" + type + " text=" + text
				+ " image=" + imageUrl);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
