/*
 * Holds the changing state of one download range, shared between a task and its listener: the URL,
 * the target file path, the inclusive byte range still to fetch, a status code and a failure
 * count. The task moves startPos forward as bytes are written, so startPos greater than endPos
 * means the range is complete.
 */
package com.PRIRINO.MSCoreLib.MSDownload;

/**
 * 文件下载任务信息类 
 * 
 */

public class MSDownloadTaskInfo {

	private int contentId=-1; //任务唯一标识
    private int threadId = -1; //线程ID
    private int startPos; //开始下载的位置
    /**
     * Inclusive last byte; the range has endPos - startPos + 1 bytes left.
     */
    private int endPos = -1; //结束下载的位置
    private String downloadUrl; //下载的链接
    /**
     * The task compares this against MSFileDownloader constants such as DOWNLOAD_PAUSE and
     * DOWNLOAD_OVER.
     */
    private int nowStatus = -1; //任务的状态
    private String savePath; //保存文件的路径
        /**
         * The constructor does not set this; it starts at 0, and the task compares it with
         * MAX_RETRY.
         */
        private int errorNum=0;//当前下载错误次数
    
    public MSDownloadTaskInfo(int threadId, int startPos , int endPos ,
                    String downloadUrl , String savepath , int status , int contentid) {
            super();
            this.threadId = threadId;
            this.startPos = startPos;
            this.endPos = endPos;
            this.downloadUrl = downloadUrl;
            this.nowStatus = status;
            this.savePath = savepath;
            this.contentId = contentid;
    }

    public int getThreadId() {
            return threadId;
    }

    public void setThreadId(int threadId) {
            this.threadId = threadId;
    }

    public int getStartPos() {
            return startPos;
    }
    public int getErrorNum() {
		return errorNum;
	}

	public void setErrorNum(int errorNum) {
		this.errorNum = errorNum;
	}

    public void setStartPos(int startPos) {
            this.startPos = startPos;
    }

    public String getDownloadUrl() {
            return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
    }

    public int getNowStatus() {
            return nowStatus;
    }

    public void setNowStatus(int status) {
            this.nowStatus = status;
    }

    public int getEndPos() {
            return endPos;
    }

    public void setEndPos(int endPos) {
            this.endPos = endPos;
    }

    public String getSavePath() {
            return savePath;
    }

    public void setSavePath(String savePath) {
            this.savePath = savePath;
    }

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	
}
