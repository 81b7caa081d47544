/*
 * Runs on its own thread and performs the client's login request when the network is reachable and
 * MSNetCache says the protocol has not yet been executed. The request is a GET to the configured
 * login URL, carrying version, platform, software version, screen size, device info and the cached
 * mcode. It retries up to three times on the codes -1, -3, -4 and 999, and it follows redirects. A
 * 200 response body is parsed by NetProtocol. If the status is "ok", the user id and mcode read
 * from MSNetCache are stored in the local database, and the caller's Handler receives message 99.
 */
package com.PRIRINO.util;

import android.content.Context;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.NetProtocol;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.manager.DBManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 联网
 */
public class GetNetStartThread extends Thread{
	
	private Context mContext;
	private String LOGTAG = "GetNetStartThread";
	private Handler handler;
	/**
	 * Created in the constructor, so the database helper exists before run() starts.
	 */
	private DBManager mMSDBManager;
	
	public GetNetStartThread (Context mContext,Handler handler) {
		this.mContext = mContext;
		this.handler = handler;
		mMSDBManager = new DBManager(mContext);
	}
	
	@Override
	public void run() {
		MSLog.d(LOGTAG, "--------- ");
		// Without a connection the thread ends silently, and the handler never gets a message.
		if(MSNetUtil.CheckNet(mContext)){
			String loginurl = MSUriUtil.replaceUri(MSConfigInfo.getLoginurl(), mContext);
			ArrayList<NameValuePair> parames = new ArrayList<NameValuePair>();	
			parames.add(new BasicNameValuePair("ver", "3.0.0"));
			parames.add(new BasicNameValuePair("prod_id", "1"));
			parames.add(new BasicNameValuePair("pid",MSConfigInfo.getPlatform()+""));
		    parames.add(new BasicNameValuePair("softv",MSNormalUtil.getSoftVersion(mContext)));
			parames.add(new BasicNameValuePair("f",MSConfigInfo.getF(mContext))); 
			parames.add(new BasicNameValuePair("recm_uid",""));
			parames.add(new BasicNameValuePair("w", MSNormalUtil.getScreenWidth(mContext)+""));
			parames.add(new BasicNameValuePair("h", MSNormalUtil.getScreenHeight(mContext)+""));
			parames.add(new BasicNameValuePair("hid", MSNormalUtil.getPhoneInfo(mContext, 1)+""));
			parames.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			MSLog.d(LOGTAG, "客户端联网 ");
			// Once isExcuteProtocol() is true, the parameters are built but no request is made.
			if(!MSNetCache.isExcuteProtocol()){
				loginurl = MSNormalUtil.getVerifyUrl(loginurl, parames, "UTF-8");
				MSLog.d(LOGTAG, "客户端联网 url："+loginurl);
				int trycount = 0;
				MSXNet xnet = new MSXNet(mContext, loginurl);
				xnet.setHttpMethod("GET");
				// Only the counted error codes raise trycount. A 302 and a failed parse do not.
				while(trycount<3){
					xnet.doConnect();
					int responsecode = xnet.getResponseCode();
					MSLog.d(LOGTAG, "客户端联网 应答码："+responsecode);
					if (responsecode == 200) {
						try {
							String result = xnet.getHttpEntityContent();
							MSLog.d(LOGTAG, "客户端联网 result："+result);
							NetProtocol mMSNetProtocol = new NetProtocol(result,mContext);
							mMSNetProtocol.parse();
							MSLog.d(LOGTAG, "api_url = "+MSNetCache.getApi_base_url());
							MSLog.d(LOGTAG, "客户端联网 User_id："+MSNetCache.getUser_id());
							// Any status other than "ok" still reaches the return below, so no
							// retry is made and no message is sent.
							if("ok".equals(mMSNetProtocol.getStatus())){
								// This acts as an upsert keyed by the user id. An existing row
								// only has its mcode updated through updatePart2, and a new id
								// gets a fresh row.
								if(mMSDBManager.isExistUserInfo(MSNetCache.getUser_id())){
									MSLog.d(LOGTAG, "客户端联网 User_id is not null");
									mMSDBManager.updatePart2(MSNetCache.getUser_id(), MSNetCache.getMcode());
								}else{
									MSLog.d(LOGTAG, "客户端联网 User_id is null！！！");
									mMSDBManager.insertUserInfo(MSNetCache.getUser_id(), MSNetCache.getMcode());
								}
								// Sent only after the database write, so the receiver can rely on
								// the stored user info.
								handler.sendEmptyMessage(99);
							}
							return;//连接上取到值之后，不再连接
						} catch (Exception e) {
							e.printStackTrace();
					 		// An exception from reading, parsing or writing to the database ends
					 		// the loop without retrying.
					 		break;
						}
					} else if(responsecode == 302){
						// The redirect target becomes the new request URL, and trycount stays the
						// same.
						loginurl = xnet.getLocationUrl();
						xnet.setUrl(loginurl);
					} else if(responsecode == -1||responsecode == -3||responsecode == -4||responsecode == 999){
						++trycount;
					} else{
						// Any code not handled above, such as 404, stops the thread on the first
						// occurrence.
						return;
					}
				}
			}
		}
	}

}
