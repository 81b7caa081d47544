/*
 * State of one page-loading task. It holds the source (url, path, filename, online flag,
 * zip-or-mosc mode with offset, length and head bytes), the queue status, the priority and
 * sequence number, the view showing it and an optional brother bundle. update() marks a bundle
 * finished and pushes it into its view, then walks the brother chain.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSFrame;

public class MSItemBundle  {
	/**
	 * Status codes for the status field. A new bundle starts at 0, TASKSTATUSQUEUEOUT.
	 */
	public static final int TASKSTATUSQUEUEIN = 1;
	public static final int TASKSTATUSQUEUEING = 2;
	public static final int TASKSTATUSERROR = 3;
	public static final int TASKSTATUSOVER = 4;
	public static final int TASKSTATUSQUEUEOUT = 0;

	private int position = 0;
	private int contid = -1;

	private boolean isOnline = true; // web or local_cache
	/**
	 * Defaults to 0. moscPos and moscLen default to 0 as well.
	 */
	private int zipOrMosc = 0;
	private byte[] head = null;
	private String url = null; // web url or resource path
	private String path = null; // resource path
	private String filename = null;
	private int curPos = 0;
	private int status = 0; // 0:queue out | 1:queue in | 2:queuing | 3:error | 4:complete
	private int picType = 1;
	private int readDirection = 1; //阅读方式
	
	private int picPartLR = 0;

	private int priority = 0;
	private long seqNum = 0;
	private MSViewItem display = null;
	/**
	 * Another bundle that is finished and refreshed whenever this one is updated. Brothers can
	 * chain further.
	 */
	private MSItemBundle brother = null;
	private long moscPos=0,moscLen=0;

	public MSItemBundle() {
	}

	public MSItemBundle(int position, String url, String path, String filename,
			boolean online) {
		this.position = position;
		this.url = url;
		this.path = path;
		this.filename = filename;
		this.isOnline = online;
	}
	public byte[] getHead() {
		return head;
	}

	public void setHead(byte[] head) {
		this.head = head;
	}

	public int getZipOrMosc() {
		return zipOrMosc;
	}

	public void setZipOrMosc(int zipOrMosc) {
		this.zipOrMosc = zipOrMosc;
	}
	public long getMoscPos() {
		return moscPos;
	}

	public void setMoscPos(long moscPos) {
		this.moscPos = moscPos;
	}
	public long getMoscLen() {
		return moscLen;
	}

	public void setMoscLen(long moscLen) {
		this.moscLen = moscLen;
	}
	
	/**
	 * Returns false only while status is TASKSTATUSQUEUEING (2). Error (3) and over (4) both
	 * return true.
	 */
	public boolean isAddExecutor() {
		
		return !(this.status==TASKSTATUSQUEUEING);
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getCurPos() {
		return curPos;
	}

	public void setCurPos(int curPos) {
		this.curPos= curPos;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getPicType() {
		return picType;
	}

	public void setPicType(int picType) {
		this.picType = picType;
	}

	public int getPicPartLR() {
		return picPartLR;
	}

	public void setPicPartLR(int picPartLR) {
		this.picPartLR = picPartLR;
	}
	
	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getSeqNum() {
		return seqNum;
	}

	public void setSeqNum(long seqNum) {
		this.seqNum = seqNum;
	}

	public MSViewItem getDisplay() {
		return display;
	}

	public void setDisplay(MSViewItem display) {
		this.display = display;
	}

	public MSItemBundle getBrother() {
		return brother;
	}

	public void setBrother(MSItemBundle brother) {
		this.brother = brother;
	}

	public int getContid() {
		return contid;
	}

	public void setContid(int contid) {
		this.contid = contid;
	}

	public int getReadDirection() {
		return readDirection;
	}

	public void setReadDirection(int readDirection) {
		this.readDirection = readDirection;
	}

	/**
	 * Without a display, this bundle's status is left unchanged, but its brother is still updated.
	 * The brother chain must not loop back, or update() recurses until the stack overflows.
	 */
	public void update() {

		// update parent's component
		if (display != null) {
			setStatus(MSItemBundle.TASKSTATUSOVER);
			display.updateViewAndLayout(this);
		}
		// update brother component
		if (brother != null) {
			// The brother is marked over before its own update() runs, so its status is set even
			// if it has no display.
			brother.setStatus(MSItemBundle.TASKSTATUSOVER);
			brother.update();
		}
	}
}
