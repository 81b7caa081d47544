/*
 * Uploads a zipped set of images and then creates or updates a content entry on the server,
 * reporting each outcome by toast and broadcast. onStartCommand copies the job from intent extras
 * into instance fields and either starts the update request directly or starts the zip upload
 * first. The worker threads post outcome codes to mHandler, which starts the create or update
 * thread after a successful zip upload. The threads and the handler share the job fields, zip_url
 * and net, while the static IF_CLICK is cleared when a job starts and set back to true by the
 * handler on its success and failure outcomes.
 */
package com.PRIRINO.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.PRIRINO.MSCoreLib.MSNetwork.MSXNet;
import com.PRIRINO.MSCoreLib.MSProtocolLib.Protocol.UploadZipProtocol;
import com.PRIRINO.cache.AccountCache;
import com.PRIRINO.cache.MSNetCache;
import com.PRIRINO.config.MSLog;
import com.PRIRINO.imagecoder.Bimp;
import com.PRIRINO.util.FileUtils;
import com.PRIRINO.util.ImageBecomeZipUtils;
import com.PRIRINO.util.MSNormalUtil;
import com.PRIRINO.util.MSUriUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("HandlerLeak")
public class UploadImageService extends Service{
	
	/**
	 * False from the start of a job until mHandler handles code 3, 4, 96, 97 or 98. If the base
	 * URL is missing, a thread returns without posting anything, so the flag stays false.
	 */
	public static boolean IF_CLICK = true;
	
    /**
     * Job parameters, overwritten by every start command that carries an intent. The worker
     * threads read them when they build their request parameters.
     */
    private int stat;
	private String tag;
    private String order_type;
    private String opus_id;
    private String cont_id;
    private String cont_name;
    /**
     * Null at the start of each job and filled from the server reply of a successful request.
     */
    private String zip_url;
	
	/**
	 * Reassigned by whichever worker thread started most recently.
	 */
	private MSXNet net;

	
    @Override
    public void onCreate() {
    	super.onCreate();

    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// A null intent starts no work and changes no fields.
    	if(intent != null){
    		IF_CLICK = false;
    		// Clearing this keeps a previous job's zip URL out of the update request on the tag
    		// "1" path.
    		zip_url = null;
        	opus_id = intent.getStringExtra("opus_id");
        	cont_name = intent.getStringExtra("cont_name");
        	order_type = intent.getStringExtra("order_type");
        	cont_id = intent.getStringExtra("cont_id");
        	tag = intent.getStringExtra("tag");
        	// Defaults to 0 when the extra is absent.
        	stat = intent.getIntExtra("stat", 0);
        	MSLog.e("修改内容状态stat：", stat+"");
        	// Tag "1" skips the zip upload and goes straight to the update request. Any other tag,
        	// including null, uploads the zip first, and mHandler picks create or update
        	// afterwards.
        	if("1".equals(tag)){
        		new UpdateContentThread().start();
        	}else{
        		// Runs on the main thread 1.5 seconds later. opus_id must be a decimal integer
        		// string here, because Integer.parseInt throws on anything else.
        		mHandler.postDelayed(new Runnable() {		
        			@Override
        			public void run() {
        				Intent intent = new Intent();
            			intent.putExtra("opus_id", Integer.parseInt(opus_id));
            			intent.setAction("upload_content_loading_start");
            			sendBroadcast(intent);
        			}
        		}, 1500);
        		new UploadZipThread().start();
        	}
        	
    	}
    	return super.onStartCommand(intent, flags, startId);
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}
	
	public void send(){
		
	}
	
     /**
      * This handler is created on the main thread with the service, so outcomes sent by the worker
      * threads are handled there. Codes: 2 zip uploaded, 3 content created, 4 content updated, 96
      * update rejected with the server status in obj, 97 create rejected or a create or update
      * request failed, 98 zip upload rejected or failed.
      */
     private Handler mHandler = new Handler(){
    	 public void handleMessage(android.os.Message msg) {
    		 switch(msg.what){
    		 case 2:
    			 // Removes the local zip and the cached images before the next request. For
    			 // example, tag "0" with cont_id "15" starts an update, while a null tag or an
    			 // empty cont_id starts a create.
    			 ImageBecomeZipUtils.delZipFile();
    			 Bimp.bmp.clear();
    			 FileUtils.deleteDir();
    			 FileUtils.deleteDir1();
    			 Bimp.drr.clear();
    			 Bimp.max = 0;
    			 MSLog.e("Zip文件上传状态---", "成功");
                 if(tag == null || cont_id == null || cont_id.length() <= 0){
                	 new CreateContentThread().start();
                 }else{
                	 new UpdateContentThread().start();
                 }
    			 break;
    		 case 3:
    			 // Marks the author step as 3 in the cached account info, but only when an account
    			 // is present and the step is not already 3.
    			 if(AccountCache.getAccount() != null && AccountCache.getAccountInfo().getUser_info().getAuthor_step()!=3){
    				 MSLog.e("作者审核未通过", "----上传内容 作者设置为审核中状态");
    				 AccountCache.getAccountInfo().getUser_info().setAuthor_step(3);
    			 }
    			 MSNormalUtil.displayToast(UploadImageService.this, (cont_name + "上传成功"));
    			 Intent intent2 = new Intent();
    			 intent2.setAction("upload_content_success");
    			 sendBroadcast(intent2);
    			 IF_CLICK = true;
    			 break;
    		 case 4:
    			 MSNormalUtil.displayToast(UploadImageService.this, (cont_name + "修改成功"));
    			 Intent intent4 = new Intent();
    			 intent4.setAction("upload_content_success");
    			 sendBroadcast(intent4);
    			 IF_CLICK = true;
    			 break;
    		 case 96:
    			 // The update thread puts the server's non-ok status string here, and the toast
    			 // shows it as is.
    			 String status = (String) msg.obj;
    			 MSNormalUtil.displayToast(UploadImageService.this, status);
    			 Intent intent96 = new Intent();
    			 intent96.setAction("upload_content_error");
    			 sendBroadcast(intent96);
    			 ImageBecomeZipUtils.delZipFile();
    			 IF_CLICK = true;
    			 break;
    		 case 97:
    			 IF_CLICK = true;
    			 MSNormalUtil.displayToast(UploadImageService.this, "章节上传失败...请重试");
    			 Intent intent97 = new Intent();
    			 intent97.setAction("upload_content_error");
    			 sendBroadcast(intent97);
    			 ImageBecomeZipUtils.delZipFile();
    			 break;
    		 case 98:
    			 MSNormalUtil.displayToast(UploadImageService.this, "图片上传失败...请重新上传");
    			 Intent intent98 = new Intent();
    			 intent98.setAction("upload_content_error");
    			 sendBroadcast(intent98);
    			 ImageBecomeZipUtils.delZipFile();
    			 Bimp.bmp.clear();
    			 FileUtils.deleteDir();
    			 Bimp.drr.clear();
    			 Bimp.max = 0;
    			 IF_CLICK = true;
    			 break;
    		 }
    	 };
     };
     
     class CreateContentThread extends Thread{
    	 @SuppressWarnings("deprecation")
    	 public void run() {
    		super.run();
    		// Without a base URL the thread ends without posting any message.
    		if(MSNetCache.getApi_base_url() != null){
    			String uri = MSNetCache.getApi_base_url() + "/createOpusCont";
    			uri = MSUriUtil.replaceUri(uri, UploadImageService.this);
    			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    			params.add(new BasicNameValuePair("ver", "3.0.0"));
    			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
    			params.add(new BasicNameValuePair("order_type", order_type));
    			params.add(new BasicNameValuePair("cont_name", cont_name));
    			params.add(new BasicNameValuePair("opus_id", opus_id));
    			params.add(new BasicNameValuePair("zip_url", zip_url));
    			// Counts only network-error attempts. A redirect or a 200 reply does not increase
    			// it.
    			int count = 0;
    			// The verification URL is derived from params, so every parameter must be added
    			// before this call.
    			uri = MSNormalUtil.getVerifyUrl(uri, params, "UTF-8");
    			MSLog.e("创建内容url", uri);
    			net = new MSXNet(UploadImageService.this, uri);
    			// GET carries all parameters in the query string built above.
    			net.setHttpMethod("GET");
    			// Redirects are followed without using up a retry; network errors and timeouts are retried up to 3 times
    			while (count < 3) {
    				net.doConnect();
    			    int code = net.getResponseCode();
    			    if (code == 200) {
    			        // A failure while reading or parsing the response is printed and reported
    			        // to mHandler as code 97.
    			        try {
							String result = net.getHttpEntityContent();
							MSLog.e("创建内容请求结果：", result);
					        UploadZipProtocol protocol = new UploadZipProtocol(result);
					        protocol.parse();
					        if ("ok".equals(protocol.getStatus())){
					        	// Set before posting code 3, so the handler sees the value the
					        	// server returned.
					        	zip_url = protocol.getZip_url();
					        	mHandler.sendEmptyMessage(3);
					        }else{
					        	mHandler.sendEmptyMessage(97);
					        }
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(97);
						}
    			        break;
    			    } else if (code == 302) {
    			         String url = net.getLocationUrl();
    			         net.setUrl(url);
    			    } else if (code == -1
    			         || code == -3
    			         || code == -4
    			         || code == 999) {
    			         count++;
    			    } else {
    			         mHandler.sendEmptyMessage(97);
    			         break;
    			    }
    			}  
    			// Only the error branch leaves count at 3, because every break happens while it is
    			// below 3. For example, replies of -1, -1 and 999 end the loop with count 3, which
    			// posts 97.
    			if (count >= 3) {
    			    mHandler.sendEmptyMessage(97);
    			}
    		}
    	 };
     }
     
     class UpdateContentThread extends Thread{
    	 @SuppressWarnings("deprecation")
    	 public void run() {
    		super.run();
    		if(MSNetCache.getApi_base_url() != null){
    			String uri = MSNetCache.getApi_base_url() + "/updateOpusCont";
    			uri = MSUriUtil.replaceUri(uri, UploadImageService.this);
    			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
    			params.add(new BasicNameValuePair("ver", "3.0.0"));
    			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
    			params.add(new BasicNameValuePair("order_type", order_type));
    			params.add(new BasicNameValuePair("cont_name", cont_name));
    			// stat is sent as its decimal string, such as "0" when the extra was missing.
    			params.add(new BasicNameValuePair("stat", stat+""));
    			params.add(new BasicNameValuePair("cont_id", cont_id));
    			// zip_url is sent only when it has been set since the current job started.
    			if(zip_url != null && zip_url.length() > 0){
    			   params.add(new BasicNameValuePair("zip_url", zip_url));
    			}
    			// opus_id is added after the optional zip_url, and the verification URL is built
    			// from params in this order.
    			params.add(new BasicNameValuePair("opus_id", opus_id));
    			int count = 0;
    			uri = MSNormalUtil.getVerifyUrl(uri, params, "UTF-8");
    			MSLog.e("修改内容url", uri);
    			net = new MSXNet(UploadImageService.this, uri);
    			net.setHttpMethod("GET");
    			while (count < 3) {
    				net.doConnect();
    			    int code = net.getResponseCode();
    			    if (code == 200) {
    			        try {
							String result = net.getHttpEntityContent();
							MSLog.e("修改内容请求结果：", result);
					        UploadZipProtocol protocol = new UploadZipProtocol(result);
					        protocol.parse();
					        if ("ok".equals(protocol.getStatus())){
					        	zip_url = protocol.getZip_url();
					        	mHandler.sendEmptyMessage(4);
					        }else{
					        	// Unlike the create thread, a non-ok reply sends the status text
					        	// along in msg.obj so that the user sees the server's reason.
					        	Message msg = mHandler.obtainMessage();
					        	msg.what = 96;
					        	msg.obj = protocol.getStatus();
					        	mHandler.sendMessage(msg);
					        }
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(97);
						}
    			        break;
    			    } else if (code == 302) {
    			         String url = net.getLocationUrl();
    			         net.setUrl(url);
    			    } else if (code == -1
    			         || code == -3
    			         || code == -4
    			         || code == 999) {
    			         count++;
    			    } else {
    			         // Any unexpected response code, such as 500, is reported as 97 at once,
    			         // the same code used for create failures.
    			         mHandler.sendEmptyMessage(97);
    			         break;
    			    }
    			}  
    			// Three network errors in a row end the update with code 97.
    			if (count >= 3) {
    			    mHandler.sendEmptyMessage(97);
    			}
    		}
    	 };
     }
     
     class UploadZipThread extends Thread{
     	 @SuppressWarnings("deprecation")
		 public void run() {
     		super.run();
     		if(MSNetCache.getApi_base_url() != null){
     			String uri = MSNetCache.getApi_base_url() + "/uploadZip";
     			// Only ver and mcode go into the verified URL, and the zip itself goes in the POST
     			// body.
     			uri = MSUriUtil.replaceUri(uri, UploadImageService.this);
     			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
     			params.add(new BasicNameValuePair("ver", "3.0.0"));
     			params.add(new BasicNameValuePair("mcode", MSNetCache.getMcode()));
     			int count = 0;
     			uri = MSNormalUtil.getVerifyUrl(uri, params, "UTF-8");
     			MSLog.e("上传Zip文件url", uri);
     			net = new MSXNet(UploadImageService.this, uri);
     			// POST with upload mode on, so the file entity set below becomes the request body.
     			net.setHttpMethod("POST");
     	        net.setUploadFile(true);
     	        // readImageZip is called separately for the check, the entity and the size log. If
     	        // it returns null, the request is sent with no file attached.
     	        if(ImageBecomeZipUtils.readImageZip() != null){
     	        	net.setFileEntity(ImageBecomeZipUtils.readImageZip());
         			MSLog.e("Zip文件大小", ImageBecomeZipUtils.readImageZip().length()+"");
     	        }
     			while (count < 3) {
     				net.doConnect();
     			    int code = net.getResponseCode();
     			    if (code == 200) {
     			        try {
							String result = net.getHttpEntityContent();
							MSLog.e("上传Zip请求结果：", result);
					        UploadZipProtocol protocol = new UploadZipProtocol(result);
					        protocol.parse();
					        if ("ok".equals(protocol.getStatus())){
					        	// zip_url must be stored before code 2 is posted, because the
					        	// create or update thread that the handler starts reads it.
					        	zip_url = protocol.getZip_url();
					        	mHandler.sendEmptyMessage(2);
					        }else{
					        	// A non-ok status or a parse failure both post 98, which deletes
					        	// the zip and clears the image caches.
					        	mHandler.sendEmptyMessage(98);
					        }
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(98);
						}
     			        break;
     			    } else if (code == 302) {
     			         String url = net.getLocationUrl();
     			         net.setUrl(url);
     			    } else if (code == -1
     			         || code == -3
     			         || code == -4
     			         || code == 999) {
     			         count++;
     			    } else {
     			         // Any other response code stops the upload with 98 and is not retried.
     			         mHandler.sendEmptyMessage(98);
     			         break;
     			    }
     			}  
     			// Three network errors also end the upload with 98.
     			if (count >= 3) {
     			    mHandler.sendEmptyMessage(98);
     			}
     		}
     	 }
     }
}
