/*
 * Uploads an image stream as the POST body to "/uploadPic". The URL is signed over the version,
 * the mcode and a flag asking for the original image. The handler gets 200 only when the reply
 * parses with an "ok" status. run waits half a second and then loops: a 302 follows the Location
 * URL, four listed codes retry up to three times, and any other outcome ends the loop without a
 * message.
 */
package com.PRIRINO.thread;

import android.content.Context;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadVipImgProtocol;
import com.PRIRINO.cache.MSCommunityCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UploadVipImgThread extends Thread {
	private Context context;
	private InputStream isBm;
	private MSXNet net;
	private Handler handler;

	public UploadVipImgThread(Context context, InputStream isBm, Handler handler) {
		super();
		this.context = context;
		this.isBm = isBm;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		final int MAXTRY = 3;
		// With no cached API base URL the thread ends without sending a request or a message.
		if (MSNetCache.getApi_base_url() != null) {
			String url = MSNetCache.getApi_base_url() + "/uploadPic";
			url = MSUriUtil.replaceUri(url, context);

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ver", "3.0.0"));
			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
			params.add(new BasicNameValuePair("no_compress", "1")); // 1为原图，0为不要原图

			url = MSNormalUtil.getVerifyUrl(url, params, "UTF-8");

			int cntTry = 0;
			net = new MSXNet(context, url);
			net.setHttpMethod("POST");
			net.setImgEntity(isBm);
			while (cntTry < MAXTRY) {
				net.doConnect();
				int responseCode = net.getResponseCode();

				if (responseCode == 200) {

					try {
						String results = net.getHttpEntityContent();
						MSLog.e("UploadVipImgProtocol", "results =thread= " + results);
						if (results != null) {
							UploadVipImgProtocol uploadVipImgProtocol = new UploadVipImgProtocol(results);
							uploadVipImgProtocol.parse();
							if ("ok".equals(uploadVipImgProtocol.getStatus())) {
								MSLog.e("UploadVipImgProtocol", "MSCommunityCache.getVip_img_url() =thread= " + MSCommunityCache.getVip_img_url());

								handler.sendEmptyMessage(200);
								break;
							} else {
								break;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// This is reached when the body is null or parsing throws, and the loop then
					// ends with no message and no retry.
					break;
				} else if (responseCode == 302) {
					String neturl = net.getLocationUrl();
					net.setUrl(neturl);
					// Redirects do not increase cntTry, so MAXTRY does not limit them.
					continue;
				} else if (responseCode == -1 || responseCode == -3 ||
						responseCode == -4 || responseCode == 999){
					// With MAXTRY at 3, these codes allow at most three attempts in total.
					cntTry++;
					continue;
				} else {
					break;
				}
			}

		}
	}
}
