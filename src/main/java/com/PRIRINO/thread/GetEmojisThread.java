/*
 * Loads the emoji list from "/getEmotes" on a background thread. On "ok" the Handler gets what
 * 22111, with obj set to the EmojiInfos list and arg1 set to the total from the response. Any
 * other status posts the empty message 22110. The raw result is logged after dispatch.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.EmojiInfos;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.EmojiProtocol;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 表情
 */
public class GetEmojisThread extends BaseNetworkRequesThread{

	private Handler handler;
	
	public GetEmojisThread(Context mContext,Handler handler) {
		super(mContext, "/getEmotes");
		
		this.handler = handler;
		
	}

	@Override
	public void handleResult(String result) throws JSONException {
		EmojiProtocol emojiProtocol = new EmojiProtocol(result);
		emojiProtocol.parse();
		
		// An "ok" status posts the emoji list; other statuses post a failure message.
		if (result != null) {
			if ("ok".equals(emojiProtocol.getStatus())) {
				
				Message message = handler.obtainMessage();
				
				List<EmojiInfos> emojiInfos = emojiProtocol.getEmojiInfos();
				
				// arg1 comes from the response's total field, not from counting the list.
				message.arg1 = emojiProtocol.getTotal();
				message.obj = emojiInfos;
				message.what = 22111;
				handler.sendMessage(message);

			}else {
				handler.sendEmptyMessage(22110);
			}
		}
		
		MSLog.e("getEmotes", "result == "+result);
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		// ver and mcode are appended again after the base thread's own ver and mcode entries, so
		// the list can carry each of these names twice.
		params.add(new BasicNameValuePair("ver","3.0.0"));
		params.add(new BasicNameValuePair("mcode",MSNetCache.getMcode()));
	}

}
