/*
 * Handles an account response. On ok it builds an AccountInfo from results and stores it, with
 * related values, in the account, network and common caches. It then broadcasts an update_author
 * intent through the given Context. On any other status it keeps the server message.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol;

import android.content.Context;
import android.content.Intent;

import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AccountInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ModouInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.UserInfo;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.CommonCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.util.MSJSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegProtocol extends MSBaseProtocol {
	/**
	 * Used only to send the broadcast, so it must be non-null whenever status is ok.
	 */
	private Context context;
	private boolean isParse=false;
	public RegProtocol(String jsonStr,Context context) throws JSONException {
		super(jsonStr);
		this.context=context;
	}

	@Override
	public void parse() {
		if(root!=null){
			// Status is set before the overlap check. A waiting call polls each second and returns
			// without parsing once the running call clears isParse.
			setStatus(MSJSONUtil.getString(root, "status", "fail"));
			if(isParse){
				while(isParse){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				return;
			}
			isParse=true;
			if(status!=null&&"ok".equals(status)){
				JSONObject result=MSJSONUtil.getJSONObject(root, "results");
				AccountInfo accountInfo=new AccountInfo();
				accountInfo.setAccount(MSJSONUtil.getString(result, "account", null));
				accountInfo.setPassword(MSJSONUtil.getString(result, "password", null));
				accountInfo.setMcode(MSJSONUtil.getString(result, "mcode", null));
				accountInfo.setMobi(MSJSONUtil.getInt(result, "mobi", 0));
				// The fan and follow counts come from the keys attme_nums and atten_nums. ltype
				// falls back to 1, while the other counters fall back to 0.
				accountInfo.setFans_nums(MSJSONUtil.getInt(result, "attme_nums", 0));//赞我的（粉丝）
				accountInfo.setFocus_nums(MSJSONUtil.getInt(result, "atten_nums", 0));
				accountInfo.setLtype(MSJSONUtil.getInt(result, "ltype", 1));
				accountInfo.setIs_validate(MSJSONUtil.getInt(result, "is_validate", 0));
				JSONObject userInfo=MSJSONUtil.getJSONObject(result, "user_info");
				UserInfo user=UserInfo.getInstance(userInfo);
				accountInfo.setUser_info(user);
				// The account is cached before the broadcast is sent, so receivers already find it
				// there.
				AccountCache.setAccountInfo(accountInfo);
				Intent intent=new Intent();
				intent.setAction("update_author");
				context.sendBroadcast(intent);
				
				
				// mcode is read from results a second time for the network cache. It is the same
				// key already stored in accountInfo.
				MSNetCache.setMcode(MSJSONUtil.getString(result, "mcode", null));
				MSNetCache.setUser_id(user.getUser_id());
				
				//将模豆存到缓存中
				JSONObject modouJson = MSJSONUtil.getJSONObject(result, "today_modouinfo");
				ModouInfo modouInfo = ModouInfo.getInstance(modouJson);
				AccountCache.setModouInfo(modouInfo);
				AccountCache.setAccount(MSJSONUtil.getString(result, "account", null));	
				
				CommonCache.setLimit_trends(MSJSONUtil.getInt(result, "limit_trends", 0));
				CommonCache.setLimit_collect(MSJSONUtil.getInt(result, "limit_collect", 0));
				
				CommonCache.setNotReadMessNum(MSJSONUtil.getInt(result, "notreadMessNum", 0));				
				traverse();
			}else{
				// Only the failure path records msg.
				setMsg(MSJSONUtil.getString(root, "msg", null));
			}
		}
		isParse=false;
	}

	@Override
	public void traverse() {
		
	}

	@Override
	public <T> void traverse(T obj) {
		
	}

}
