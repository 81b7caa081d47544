/*
 * Downloads one inclusive byte range of a URL into a local file, resuming at the start position
 * held in a shared MSDownloadTaskInfo. run() first handles a paused or already finished range;
 * otherwise it opens the file at startPos, sends an HTTP GET with a Range header, and copies the
 * body in blocks of at most BLOCKSIZE bytes. After each block it advances startPos and reports to
 * the listener. Other code can set DOWNLOAD_PAUSE or DOWNLOAD_DELETE on the same info object to
 * stop the loop after the current block. Failures raise the error count and re-run after a growing
 * sleep until MAX_RETRY is reached; progress reports go only to a listener set with setTIL.
 */
package com.PRIRINO.MSCoreLib.MSDownload;

import android.content.Context;

import com.PRIRINO.MSCoreLib.MSNetwork.MSNetUtil;
import com.PRIRINO.config.MSLog;

import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 下载任务类
 * 
 */

public class MSDownloadTask implements Runnable {

		
    /**
     * Counts failed attempts including the first: with errorNum starting at 0, the task runs at
     * most three times before it is marked DOWNLOAD_ERROR.
     */
    public static final int MAX_RETRY = 3; //最大失败重试次数
    private static final String TAG = "DownloadTask";
    private Context context = null;
    private MSDownloadTaskInfoListener TIL = null;
    private MSDownloadTaskInfo threadinfo = null;
    /**
     * Largest read per loop pass, 10240 bytes; on the last pass it shrinks to the bytes left in
     * the range.
     */
    public static final int BLOCKSIZE = 10 * 1024;

    public MSDownloadTask(Context context, MSDownloadTaskInfo threadinfo) {
            this.context = context;
            this.threadinfo = threadinfo;
    }

    @Override
    @SuppressWarnings("resource")
	public void run() {

            MSLog.v(TAG, "task " + threadinfo.getThreadId() + " begin...");
            // A paused task sends no request and only reports its current state.
            if(threadinfo.getNowStatus() == MSFileDownloader.DOWNLOAD_PAUSE) {
                    if (TIL != null) {
                            TIL.transInfo(threadinfo);
                    }
            }else if(threadinfo.getStartPos() > threadinfo.getEndPos()) {

                    // startPos past endPos means every byte of the range is already written, for
                    // example start 200 and end 199.
                    threadinfo.setNowStatus(MSFileDownloader.DOWNLOAD_OVER);

                    if (TIL != null) {
                            TIL.transInfo(threadinfo);
                    }

            }else {

                    RandomAccessFile saveFile = null;
                    InputStream inStream = null;
                    try {
                            // Opened read-write without truncation, so other ranges of the same
                            // file are kept; the seek puts the next write at this range's resume
                            // point.
                            saveFile = new RandomAccessFile(threadinfo.getSavePath(), "rw");
                            saveFile.seek(threadinfo.getStartPos());

                            HttpClient httpClient = MSNetUtil.getHttpClient(context, MSDownloadService.getUseragent());
                            HttpGet httpRequest = new HttpGet(threadinfo.getDownloadUrl());
                            // Both ends are inclusive: start 100 and end 199 ask for 100 bytes,
                            // which matches the endPos - startPos + 1 counts used below.
                            String ran = "bytes=" + threadinfo.getStartPos() + "-" + threadinfo.getEndPos();  
                            httpRequest.addHeader("Range", ran);
                            MSLog.v(TAG,"请求长度："+ ran);

                            HttpResponse httpResponse = httpClient.execute(httpRequest);
                            int stat = httpResponse.getStatusLine().getStatusCode();
                            MSLog.v(TAG,"应答码："+ stat);
                            // Any code of 300 or above, or a whole body (not 206) for a range that
                            // starts past byte 0, is handled as a failure and goes to the retry path.
                            if(stat>=300 || (stat != 206 && threadinfo.getStartPos() > 0)){
                                    throw new RuntimeException("Response code error...");
                            }
                            Header contHeader = httpResponse.getEntity().getContentType();
                            // Keeps only the media type, so "text/html; charset=UTF-8" gives
                            // "text/html"; a missing header gives an empty string, and the check
                            // below is then false.
                            String cont = contHeader == null ? "" : contHeader.getValue().split(";")[0];
                            // When the content type contains "vnd.wap", the same request is sent
                            // once more and that second response is used.
                            if(cont.contains("vnd.wap")){
                                    // The first body is consumed before the same client repeats
                                    // the request.
                                    httpResponse.getEntity().consumeContent();
                                    httpResponse = httpClient.execute(httpRequest);
                                    stat = httpResponse.getStatusLine().getStatusCode();
                                    if(stat>=300){
                                            throw new RuntimeException("Response code error...");
                                    }
                            }

                            inStream = httpResponse.getEntity().getContent();
                            
		                    int size = BLOCKSIZE;
		                    // Example: start 0 and end 4999 leave 5000 bytes, so the buffer is
		                    // 5000 bytes instead of 10240.
		                    if(threadinfo.getEndPos() - threadinfo.getStartPos() + 1 < size) {
		                            size = threadinfo.getEndPos() - threadinfo.getStartPos() + 1;
		                    }
		                    byte[] buffer = new byte[size];
		                    int length = -1;
	
		                    // Stops when the range is done, when the stream ends or at a break
		                    // below; a read never asks for more than size, so no byte past endPos
		                    // is written.
		                    while( (inStream != null)  && ( threadinfo.getStartPos() <= threadinfo.getEndPos() )
		                    		&& ( (length = inStream.read(buffer, 0, size)) != -1 )) {
		
		                            synchronized(TIL) { 
		                                  saveFile.write(buffer, 0, length);
		                            }
		                            
		                            // startPos doubles as progress: after each write it points at
		                            // the next byte wanted, so a retry or a later run resumes from
		                            // here.
		                            threadinfo.setStartPos(threadinfo.getStartPos()+length);
		                            if (TIL != null) {
		                                    TIL.transInfo(threadinfo);
		                            }
	
		                            // With isonlywifi set, any network type other than 3 marks the
		                            // task paused, and the pause check below then ends the loop.
		                            if(MSDownloadService.isonlywifi) {
		                                    int type = MSNetUtil.getNetworkType(context);
		                                    // 3 为 WIFI 网络
		                                    if(type != 3) {
		                                            threadinfo.setNowStatus(MSFileDownloader.DOWNLOAD_PAUSE);
		                                    }
		                            }
		                            // Status is read from the shared info after every block, so a
		                            // delete or pause set elsewhere stops the copy after at most
		                            // one more block; the finally block still closes the file and
		                            // stream.
		                            if(threadinfo.getNowStatus() == MSFileDownloader.DOWNLOAD_DELETE) {
		                                    MSLog.v(TAG, "task " + threadinfo.getThreadId() + ": FileDownloader.DOWNLOAD_PAUSE");
		                                    break;
		                            }
		                            if(threadinfo.getNowStatus() == MSFileDownloader.DOWNLOAD_PAUSE) {
		                                    MSLog.v(TAG, "task " + threadinfo.getThreadId() + ": FileDownloader.DOWNLOAD_PAUSE");
		                                    break;
		                            }
		                            
		                            size = BLOCKSIZE;
		                            if(threadinfo.getEndPos() - threadinfo.getStartPos() + 1 < size) {
		                                    size = threadinfo.getEndPos() - threadinfo.getStartPos() + 1;
		                            }
		                  }
	                  
	                  // If the stream ends before the range is done, it counts as an error and the
	                  // retry path starts again from the new start.
	                  if(threadinfo.getNowStatus() != MSFileDownloader.DOWNLOAD_DELETE 
	                		  && threadinfo.getNowStatus() != MSFileDownloader.DOWNLOAD_PAUSE) {
	                          
		                            if(threadinfo.getStartPos() > threadinfo.getEndPos()) {
		                                    // Reaching this point with startPos past endPos is
		                                    // normal completion.
		                                    threadinfo.setNowStatus(MSFileDownloader.DOWNLOAD_OVER);
		                            }else {
		                            		MSLog.e(TAG, "任务没有完成，数据流没有数据，启动重试！");
		                            		throw new RuntimeException("Stream ended early...");
		                            }
	                  }

            } catch (Exception e) {

                    e.printStackTrace();

                    // The count is kept in the shared info, so it adds up across the nested
                    // retries of this run.
                    threadinfo.setErrorNum(threadinfo.getErrorNum()+1);

                    if(threadinfo.getErrorNum() < MAX_RETRY) {
                    	
                            try {
                                    // The wait grows with the failure count: 7500 ms after the
                                    // first failure and 15000 ms after the second.
                                    Thread.sleep(threadinfo.getErrorNum() * 7500);
                            } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                            }
                            // The retry is a nested call to run on the same thread, which reopens
                            // the file and sends a new request from the updated startPos; this
                            // outer call's finally block still runs afterwards.
                            this.run();

                    }else {
                    	
                            // The failure that brings the count to MAX_RETRY ends the task; the
                            // finally block reports this status.
                            threadinfo.setNowStatus(MSFileDownloader.DOWNLOAD_ERROR);
                    }

            }finally {
                    
                    // Reports the final state on every exit path: pause, delete, completion and
                    // error.
                    if (TIL != null) {
                            TIL.transInfo(threadinfo);
                    }
                    try {
                            if (saveFile != null) {
                                    saveFile.close();
                            }
                            if (inStream != null) {
                                    // When the listener is an MSFileDownloader, the stream goes to
                                    // its manager's close pool instead of being closed here.
                                    if(TIL instanceof MSFileDownloader) {
                                            MSLog.v(TAG, "close inStream开启并放入缓冲池");
                                            MSFileDownloader fd = (MSFileDownloader)TIL;
                                            fd.getFDM().addToCloseInputStreamPool(inStream);
                                    }else {
                                            inStream.close();
                                    }
                            }
                    } catch (Exception e) {
                            e.printStackTrace();
                    }
            }
            }
    }

	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public MSDownloadTaskInfoListener getTIL() {
		return TIL;
	}
	
	public void setTIL(MSDownloadTaskInfoListener tIL) {
		this.TIL = tIL;
	}
	
	public MSDownloadTaskInfo getThreadinfo() {
		return threadinfo;
	}
	
	public void setThreadinfo(MSDownloadTaskInfo threadinfo) {
		this.threadinfo = threadinfo;
	}

}
