/*
 * Sends one HTTP GET or POST through Apache HttpClient and keeps what the response yields: the
 * status code, content type, length and charset, any redirect target and the body entity. A caller
 * builds it with a context and URL, sets the method, header pairs, body pairs, or a stream or
 * multipart body, then calls doConnect and reads results through the getters. doConnect routes to
 * doGet or doPost, which attach a cookie from MSNetInfo and pass responses below 300 to
 * dealHeader. dealHeader classifies the content type and, for accepted types, has setCookie store
 * Set-Cookie headers in MSNetInfo. Besides HTTP statuses, responseCode holds -1 or -2 for rejected
 * content types, -3 for a socket failure, -4 for a timeout, and 999 for any other exception or
 * before any request.
 */
package com.PRIRINO.MSCoreLib.MSNetwork;

import android.content.Context;

import com.PRIRINO.config.MSLog;
import com.PRIRINO.util.MSNormalUtil;

import java.io.File;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;

public class MSXNet {
	private static final String LOGTAG="MSXNet";

	/**
	 * doConnect compares against these with equals; any other method string makes doConnect send
	 * nothing and return the current responseCode unchanged.
	 */
	public static final String HTTP_GET="GET";
	public static final String HTTP_POST="POST";


	public final String DATE="Date";
	public final String SET_COOKIE="Set-Cookie";
	public final String COOKIE="Cookie";
	public final String CONTENT_TYPE="Content-Type";
	public final String CONTENT_LENGTH="Content-Length";

	/**
	 * Cookie attribute names, matched case-insensitively in setCookie; an attribute reaches those
	 * checks only when it carries "=", so a bare HttpOnly or secure never does.
	 */
	private final String EXPIRES="expires";
	private final String PATH="path";
	private final String DOMAIN="domain";
	private final String MAX_AGE="max-age";
	private final String VERSION="version";
	private final String HTTPONLY="HttpOnly";
	private final String SECURE="secure";

	public final String SEPARATE1=",";
	public final String SEPARATE2="=";

	/* request the method */
	private String httpMethod=HTTP_POST;
	/* response code */
	private int responseCode=999;
	/* request Url */
	private String url=null;
	/* http client */
	private HttpClient httpClient=null;
	/* response entity content */
	private HttpEntity httpEntity=null;
	/* Header parameters */
	private ArrayList<NameValuePair> headparams=null;
	/* Body parameters */
	private ArrayList<NameValuePair> bodyparams=null;

	/**
	 * Raw stream body for POST, sent only when no body parameters are set; created on the first
	 * setImgEntity call and reused after that.
	 */
	private BasicHttpEntity imgEntity=null;
	
	/**
	 * Multipart body filled by setFileEntity; doPost sends it only when isUploadFile is true and
	 * neither body parameters nor imgEntity are set.
	 */
	private MultipartEntity fileEntity=null;
	
	private boolean isUploadFile;

	private String contentType=null;
	/**
	 * Stays 0 unless a response below 300 carries Content-Length, which dealHeader parses;
	 * setContentLength can overwrite it.
	 */
	private int contentLength=0;

	/**
	 * Set only from the Location header of a 301 or 302, and not cleared by later requests on the
	 * same instance.
	 */
	private String locationUrl=null;

	// 编码方式
	private String charset="UTF-8";

	/**
	 * Looked up from MSNetInfo on the first request, then reused for every later request on this
	 * instance, even after setUrl changes the target.
	 */
	private String cookie=null;

	/**
	 * The HttpClient comes from MSNetUtil with the user agent held by MSNetInfo; nothing is sent
	 * until doConnect.
	 */
	public MSXNet(Context context, String url){
		this.url=url;
		httpClient=MSNetUtil.getHttpClient(context, MSNetInfo.getUseragent());
	}

	public void setHeadParams(ArrayList<NameValuePair> headparams){
		this.headparams=headparams;
	}
	public void setBodyParams(ArrayList<NameValuePair> bodyparams){
		this.bodyparams=bodyparams;
	}
	public int getContentLength() {
		return contentLength;
	}

	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}
	
	/**
	 * Blocks the calling thread for the whole exchange and uses the url, header pairs and body
	 * pairs as they stand at call time.
	 */
	public int doConnect(){
		MSLog.v(LOGTAG,"网络请求类型："+httpMethod);
		if(httpMethod.equals(HTTP_GET)){
			doGet(url, headparams, bodyparams);
		}
		else if(httpMethod.equals(HTTP_POST)){
			doPost(url, headparams, bodyparams);
		}
		return responseCode;
	}

	private int doGet(String url, ArrayList<NameValuePair> hparams, ArrayList<NameValuePair> eparams){
		try {
			if(eparams!=null){
				String param = URLEncodedUtils.format(eparams, charset);
				if(param!=null){
					if(url.indexOf("?")<0){
						url += "?";
					}
					else{
						url += "&";
					}
					url += param;
				}
			}
			MSLog.v(LOGTAG,"网络请求地址："+url);
			HttpGet httpRequest = new HttpGet(url);

			// The stored cookie is looked up by the full request URL, query included, and the
			// current time.
			if(cookie==null){
				cookie=MSNetInfo.getMyCookie(url,System.currentTimeMillis());
			}
			if(cookie!=null){
				httpRequest.addHeader(COOKIE, cookie);	
				MSLog.e(LOGTAG,"cookie attached");
			}

			if(hparams!=null){
				Iterator<NameValuePair> iters=hparams.iterator();
				while(iters.hasNext()){
					NameValuePair mNameValuePairs=iters.next();
					MSLog.v(LOGTAG,"特殊头部："+mNameValuePairs.getName()+"---"+mNameValuePairs.getValue());
					httpRequest.addHeader(mNameValuePairs.getName(),mNameValuePairs.getValue());
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			responseCode=httpResponse.getStatusLine().getStatusCode();
			MSLog.v(LOGTAG,"网络应答码："+responseCode);

			// Only 1xx and 2xx responses reach dealHeader, so only they can save cookies, keep the
			// body entity or be turned into -1 or -2; a 404 keeps its status and leaves httpEntity
			// as it was.
			if(responseCode<300){
				dealHeader(httpResponse);
			}
			// redirect
			else if(responseCode==302 || responseCode==301){
				Header header=httpResponse.getFirstHeader("Location");
				locationUrl=header.getValue();
			}
		} catch (SocketException se) {
			se.printStackTrace();
			responseCode=-3;
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			responseCode=-4;
		} catch (Exception e) {
			e.printStackTrace();
			responseCode=999;
		}
		return responseCode;
	}

	private int doPost(String url, ArrayList<NameValuePair> hparams, ArrayList<NameValuePair> eparams){
		try {	
			// Only spaces are escaped; any other character invalid in a URI makes HttpPost throw,
			// which is reported as 999.
			String s = url.trim().replace(" ", "%20");
			MSLog.v(LOGTAG,"网络请求地址："+s);
			HttpPost httpRequest = new HttpPost(s);

			if(cookie==null){
				cookie=MSNetInfo.getMyCookie(s,System.currentTimeMillis());
			}
			if(cookie!=null){
				httpRequest.addHeader(COOKIE, cookie);
				MSLog.e(LOGTAG,"cookie attached");
			}
			if(hparams!=null){
				Iterator<NameValuePair> iters=hparams.iterator();
				while(iters.hasNext()){
					NameValuePair mNameValuePairs=iters.next();
					MSLog.v(LOGTAG,"特殊头部："+mNameValuePairs.getName()+"---"+mNameValuePairs.getValue());
					httpRequest.addHeader(mNameValuePairs.getName(),mNameValuePairs.getValue());
				}
			}
			// The body is chosen in a fixed order: form pairs, always encoded as UTF-8 whatever
			// the charset field holds, then imgEntity, then the multipart entity; with none of
			// these the POST has no body.
			if(eparams!=null){
				httpRequest.setEntity(new UrlEncodedFormEntity(eparams,"UTF-8"));
			}
			else if(imgEntity!=null){
				httpRequest.setEntity(imgEntity);
			}else if(isUploadFile()){
				MSLog.e("设置  fileEntity","进行文件上传");
				httpRequest.setEntity(fileEntity);
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			responseCode=httpResponse.getStatusLine().getStatusCode();
			MSLog.v(LOGTAG,"网络应答码："+responseCode);
			if(responseCode<300){
				dealHeader(httpResponse);
			}
			// redirect
			else if(responseCode==302 || responseCode==301){
				Header header=httpResponse.getFirstHeader("Location");
				locationUrl=header.getValue();
			}
		} catch (SocketException se) {
			responseCode=-3;
		} catch (SocketTimeoutException ste) {
			responseCode=-4;		
		} catch (Exception e) {
			responseCode=999;
			e.printStackTrace();
		}
		return responseCode;
	}

	private void dealHeader(HttpResponse httpResponse){

		// Example: "text/html; charset=utf-8" gives contentType "text/html" and charset "utf-8".
		// Only the second segment is checked, and substring(8) keeps what follows its first eight
		// characters, so that segment must begin with "charset=".
		Header header=httpResponse.getFirstHeader("Content-Type");//"text/html; charset=utf-8"
		Header tempHeader=httpResponse.getFirstHeader("Content-Length");
		if(tempHeader!=null){
			// A non-numeric Content-Length throws here, and the calling doGet or doPost reports
			// 999.
			contentLength=Integer.parseInt(tempHeader.getValue());
		}

		// With no Content-Type header, nothing is classified or stored: no cookie is saved and
		// responseCode stays the HTTP status.
		if(header!=null){
			String[] temps=header.getValue().split(";");
			contentType=temps[0].trim();
			if(temps.length>1){
				String chars=temps[1].trim();
				if(chars.toLowerCase().contains("charset=")){// contains("CHARSET=") 一样
					charset=chars.substring(8);
				}
			}
			MSLog.v(LOGTAG,"网络应答类型："+contentType);

			// Only types that MSNetUtil accepts save cookies and keep the entity for
			// getHttpEntityContent or getHttpEntityStream.
			if(MSNetUtil.isWebBrowserContentType(contentType)){
				setCookie(httpResponse);			
				// 取得HTTP response的实体
				httpEntity = httpResponse.getEntity();
			}
			else if(contentType.indexOf("text/vnd.wap.wml")>-1){
				MSLog.v(LOGTAG, "中国移动拦截，需重新请求");
				responseCode=-1;
			}
			else{
				MSLog.v(LOGTAG, "WEBVIEW不能识别的类型");
				responseCode=-2;				
			}
		}
	}

	/**
	 * The first Date header, matched by exact name, anchors expiry times for every cookie in the
	 * response. Each Set-Cookie header is parsed separately and saved through
	 * MSNetInfo.setMyCookie. Its domain defaults to this request's host and its path to "/".
	 */
	private void setCookie(HttpResponse httpResponse){
		Header[] headers = httpResponse.getAllHeaders();

		// 获取当前时间
		long tempcurtime=0;
		// Passed to MSNetInfo as -1 for any cookie without an expires attribute.
		long expirestime=-1;
		for(Header date:headers){
			if(date.getName()==null || date.getValue()==null){
				continue;
			}
			if(date.getName().equals(DATE)){
				tempcurtime=MSNormalUtil.parseDate(date.getValue());
				break;
			}		
		}				

		for(Header header:headers){
			if(header.getName()==null || header.getValue()==null){
				continue;
			}
			if(header.getName().equals(SET_COOKIE)){//Set-Cookie:
				String key=null;
				String value=null;
				String expires=null;
				String path=null;
				String domain=null;
				expirestime=-1;

				String morecookie=header.getValue();
				// A part without "=", such as a bare HttpOnly, is skipped; a value may itself
				// hold "=". The last remaining pair becomes the cookie name and value, which
				// stay null if none is left.
				String[] more=morecookie.split(";");
				for(int i=0;more!=null && more.length>0 && i<more.length;i++){
					String part=more[i];
					String[] ss=part.split(SEPARATE2, 2);
					if(ss!=null & ss.length==2 && ss[0]!=null && ss[1]!=null){
						String k=ss[0].trim();
						String v=ss[1].trim();
						if(k.equalsIgnoreCase(EXPIRES)){
							expires=v;
						}
						else if(k.equalsIgnoreCase(PATH)){
							path=v;
						}
						else if(k.equalsIgnoreCase(DOMAIN)){
							domain=v;
						}
						else if(k.equalsIgnoreCase(MAX_AGE)||
								k.equalsIgnoreCase(VERSION)||
								k.equalsIgnoreCase(HTTPONLY)||
								k.equalsIgnoreCase(SECURE)){
							//ignore the option cookie
						}
						else{
							key=k;
							value=v;
						}
					}
				}
				if(domain==null){
					domain=getHost();
				}
				if(path==null){
					path="/";
				}
				if(expires!=null){
					// 计算过期时间间隔
					if(tempcurtime==0){
						tempcurtime=System.currentTimeMillis();//系统时间，有误差
					}
					// Moves the server's expiry onto the local clock by keeping its distance from
					// the server Date. Example: Date 10:00, expires 11:00, local clock 10:05 gives
					// 11:05. With no Date header, tempcurtime is the local time, so the result is
					// about the expires instant itself.
					expirestime=System.currentTimeMillis() + (MSNormalUtil.parseDate(expires) - tempcurtime);
				}
				//save cookie
				MSNetInfo.setMyCookie(key, value, domain, path, expirestime);
			}
		}
	}	

	private String getHost(){
		String temp=url;
		if(url.startsWith("http://")){
			temp=url.substring(7);
		}
		else if(url.startsWith("https://")){
			temp=url.substring(8);
		}
		if(temp.indexOf("/")>-1){
			temp = temp.substring(0,temp.indexOf("/"));
		}
		return temp;
	}

	/**
	 * Decodes the whole stored entity with the charset taken from the last response. Returns null
	 * when no entity was kept or reading fails, including running out of memory. A streamed
	 * response entity can normally be read once, so use this or getHttpEntityStream, not both.
	 */
	public String getHttpEntityContent(){
		String html=null;
		try {
			html = EntityUtils.toString(httpEntity, charset);
		} catch (Exception e) {
			e.printStackTrace();
		}catch (OutOfMemoryError e) {				
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * Returns null when no entity was stored or getContent fails; the stream is not closed here.
	 */
	public InputStream getHttpEntityStream(){
		InputStream in=null;
		try {
			in=httpEntity.getContent();					
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}	

	public String getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	/**
	 * Finds responseCode in MSResponseCode.code by linear search and returns the description at
	 * the same index, so the two arrays must stay aligned; an absent code gets a fixed fallback
	 * text.
	 */
	public String getResponseDescription(){
		String description;
		int index=-1;
		for(int i=0;i<MSResponseCode.code.length;i++){
			if(MSResponseCode.code[i]==responseCode){
				index=i;
				break;
			}
		}
		if(index>-1){
			description=MSResponseCode.description[index];
		}
		else{
			description="暂无详细信息";
		}
		return description;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getContentType() {
		return contentType;
	}

	public String getLocationUrl() {
		return locationUrl;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean isUploadFile() {
		return isUploadFile;
	}
	public void setUploadFile(boolean isUploadFile) {
		this.isUploadFile = isUploadFile;
	}

	public BasicHttpEntity getImgEntity() {
		return imgEntity;
	}

	/**
	 * Each call swaps the content of one reused entity; the entity's length is never set here.
	 */
	public void setImgEntity(InputStream imgis) {
		if(imgEntity==null){
			imgEntity = new BasicHttpEntity();
		}
		imgEntity.setContent(imgis);
	}

	/**
	 * Each call adds another part named "1" to the same multipart entity; setUploadFile(true) is
	 * still needed before doPost will send it.
	 */
	public void setFileEntity(File file) {
		if(fileEntity==null){
			fileEntity = new MultipartEntity();
		}
		MSLog.e("file lenth", file.length()+"");
		fileEntity.addPart("1", new FileBody(file));
		
	}
	
}
