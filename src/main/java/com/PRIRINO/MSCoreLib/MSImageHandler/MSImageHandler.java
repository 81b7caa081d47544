/*
 * Downloads one image to a local path derived from its URL and size, and can report the outcome
 * through MSInfoTransInterface on a Handler. run calls handFile, which skips the download when the
 * file already exists. Otherwise handFile calls https and deletes the file if the download fails.
 * Instances compare by priority, then by sequence number, so a sorted queue can order them; both
 * values are set through setters and default to 0.
 */
package com.PRIRINO.MSCoreLib.MSImageHandler;

import android.content.Context;
import android.net.Proxy;
import android.os.Handler;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.manager.MSFileManager;
import com.PRIRINO.util.MSStringUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 控制单个图片文件的下载及保存
 * @category 通用类
 */
public class MSImageHandler implements Runnable, Comparable<MSImageHandler>{
	public static final int TIMEOUT = 30;
	private Context context = null;
	private File file = null;
	private InputStream is = null;
	private BufferedInputStream bis = null;
	private FileOutputStream fos = null;
	private BufferedOutputStream bos = null;
	private MSInfoTransInterface MSITI = null;
	private String imgurl = null;
	private String imgpath = null;
	private Handler mhandler = null;
	private int priority = 0;
	private long seqNum = 0;
	
	public MSImageHandler(Context context,MSInfoTransInterface MSITI,Handler mhandler,String strUrl, String imgBase,String imgCache,String size) {
		this.context = context;
		this.MSITI = MSITI;
		imgurl = MSStringUtil.url2imgurl(strUrl,size);
		imgpath = imgBase + imgCache + MSStringUtil.url2path(strUrl,size);
		this.mhandler = mhandler;
	}
	
	/**
	 * With no listener or handler, handFile still downloads but reports nothing.
	 */
	public MSImageHandler(Context context, String strUrl, String imgBase,String imgCache,String size) {
		this.context = context;
		imgurl = MSStringUtil.url2imgurl(strUrl,size);
		imgpath = imgBase + imgCache + MSStringUtil.url2path(strUrl,size);
	}
	
	/**
	 * 文件已存在时直接通知，否则下载文件并通知下载结果
	 */
	public void handFile() {
		// Tasks for the same path run one at a time, so no task sees another's partial file.
		synchronized (imgpath.intern()) {
		if(MSFileManager.isFileExist(imgpath)){
			if(MSITI != null && mhandler != null){
				MSITI.transInfo(mhandler, true);
			}
		}else{
			if (MSITI != null && mhandler != null) {
				boolean downloaded = https();
				if (!downloaded && file != null && file.exists()) {
					file.delete();
				}
				MSITI.transInfo(mhandler, downloaded);//通知下载结果
			} else {
				boolean downloaded = https();
				if (!downloaded && file != null && file.exists()) {
					file.delete();
				}
			}
		}
		}
	}

	/**
	 * 下载图片到imgpath，最多尝试三次；文件无法创建时不再重试
	 */
	private boolean https(){
		int index = 0;
		boolean isOk = false;
		// A leftover file is deleted before the first attempt; each new FileOutputStream then
		// truncates the file again on a retry.
		file = new File(imgpath);
		if (file.exists()) {
			file.delete();
		}
		// Makes up to three attempts, and every failure adds one to index. A FileNotFoundException
		// is the exception: it sets index to 3 and stops retrying. It is thrown when the output
		// file cannot be opened, and by HTTP connections on a 404.
		while (index < 3 && isOk == false) {
			try {
				URL url = new URL(imgurl);
				URLConnection conn = null;
				// Network type 1 routes the request through the system's default HTTP proxy host
				// and port.
				if(MSNetUtil.getNetworkType(context) == 1){
					InetSocketAddress addr = new InetSocketAddress(Proxy.getDefaultHost(),Proxy.getDefaultPort());
					java.net.Proxy proxy = new java.net.Proxy(java.net.Proxy.Type.HTTP, addr);
					conn = url.openConnection(proxy);
				}else{
					conn = url.openConnection();
				}
				// TIMEOUT is in seconds, so the connect and read timeouts are each 30000 ms.
				conn.setConnectTimeout(TIMEOUT * 1000);
				conn.setReadTimeout(TIMEOUT * 1000);
				conn.connect();
				is = conn.getInputStream();
				bis = new BufferedInputStream(is);
				fos = new FileOutputStream(file);
				bos = new BufferedOutputStream(fos);
				byte[] buffer = new byte[1024];
				int itemp = 0;
				for (; (itemp = is.read(buffer)) != -1; bos.write(buffer, 0, itemp))
					;
				bos.flush();
				isOk = true;
			} catch (MalformedURLException mal) {
				index++;
				mal.printStackTrace();
			} catch (FileNotFoundException fil) {
				index = 3;
				isOk = false;
				fil.printStackTrace();
			} catch (IOException io) {
				index++;
				io.printStackTrace();
			} catch (Exception ex) {
				index++;
				ex.printStackTrace();
			} finally {
				// The streams are closed after every attempt, whether it succeeded or not, before
				// the loop decides whether to retry.
				try {
					if (bos != null) {
						bos.flush();
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (fos != null) {
						fos.flush();
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (bis != null) {
						bis.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isOk;
	}

	public void run() {
		handFile();
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	// 优先级高的排在前面，优先级相同时按序号先后
	public int compareTo(MSImageHandler another){
		// Higher priority sorts first, so comparing priority 5 with priority 3 returns -1. Equal
		// priorities fall through to compares, which puts the lower seqNum first and never returns
		// 0, even when the seqNums are equal.
		return priority > another.priority ? -1 : priority < another.priority ? 1 : compares(another);
	}

	public int compares(MSImageHandler another){
		return seqNum < another.seqNum ? -1 : 1;
	}

	public long getSeqNum(){
		return seqNum;
	}

	public void setSeqNum(long seqNum){
		this.seqNum = seqNum;
	}
}
