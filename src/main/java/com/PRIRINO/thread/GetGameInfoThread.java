/*
 * Looks up one game entry by id through "/getAdvertByid" and posts it. On "ok" the Handler gets
 * what 88897 with the parsed GameInfo as obj. Any other status posts the empty message 88898.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.GameInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.GameInfoById;
import com.PRIRINO.config.MSLog;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 根据id获取游戏信息
 */
public class GetGameInfoThread extends BaseNetworkRequesThread{

	private Handler mHandler;
	private int game_id;
	
	public GetGameInfoThread(Context mContext,Handler mHandler,int game_id) {
		super(mContext, "/getAdvertByid");
		
		this.mHandler = mHandler;
		this.game_id  = game_id;
	}

	@Override
	public void handleResult(String result) throws JSONException {
		GameInfoById gameInfoById = new GameInfoById(result);
		gameInfoById.parse();
		
		MSLog.e("获取游戏信息：", result);
		 if( result !=null ){
			  if("ok".equals(gameInfoById.getStatus())){
				  	
				  	Message message = mHandler.obtainMessage();
					// The GameInfo is read only after the status check, so the failure message
					// carries no obj.
					GameInfo gameInfo = gameInfoById.getGameInfo();
                    message.obj = gameInfo;
                    message.what = 88897;
					mHandler.sendMessage(message);
			 }else {
					mHandler.sendEmptyMessage(88898);
			 }
		 }
	}

	@Override
	public void handleParams(ArrayList<NameValuePair> params) {
		// game_id + "" turns, for example, 7 into "7" for the id parameter.
		params.add(new BasicNameValuePair("id",game_id+""));
	}

}
