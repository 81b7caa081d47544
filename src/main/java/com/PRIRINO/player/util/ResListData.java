/*
 * Collects parser callbacks for a content listing into one object. attributes keeps the cont
 * element's id, name and page number, and appends each file element's src to pools in the order it
 * is reported. The other callbacks only log. responsecode and errormessage are never set by the
 * parsing code shown, so they stay -1 and null unless set through their setters.
 */
package com.PRIRINO.player.util;

import com.PRIRINO.MSCoreLib.MSDomParser.MSDataBaseItem;
import com.PRIRINO.config.MSLog;

import java.util.Vector;

/**
 * 用模板 在解析之前 固定已有的数据。 在解析是 追加解析出来的数据。
 *
 */
public class ResListData extends MSDataBaseItem {

	
	public static final String TAG = "ResListData";
	private int				pagenum=0;//当前阅读在这一话的第几页
	private int				responsecode=-1;
	private String			errormessage=null;
	private int				contentid=-1;
	private String			contentname=null;
	
	
	/**
	 * Each string is a tag name followed by its attribute names, separated by commas.
	 */
	String[]	defaultKeys = {"cont,cont_id,cont_name,pagenum","file,src"};
	/**
	 * Stays null until the first src arrives, so a listing with no file elements leaves it null,
	 * not empty.
	 */
	public Vector<String> pools =null;
	public ResListData() {
		// Copies the defaults into a new array, so each instance gets its own key array and writes
		// to it never touch defaultKeys.
		key = new String[defaultKeys.length];
		System.arraycopy(defaultKeys, 0, key, 0, defaultKeys.length);
	}
	@Override
	public void attributes(String tag, String attrname, String attrvalue) {
		MSLog.v(TAG, "attrname:"+attrname+"---attrvalue:"+attrvalue);
		if(tag==null||attrname==null){
			return;
		}
		if(tag.equals("cont")&&attrname.equals("cont_id")){
			try {
				// If the value is not an integer, the exception is printed and contentid keeps its
				// previous value, -1 at first.
				setContentid(Integer.parseInt(attrvalue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
		}else if(tag.equals("cont")&&attrname.equals("cont_name")){
			setContentname(attrvalue);
			
		}else if(tag.equals("cont")&&attrname.equals("pagenum")){
			
			try {
				// As with cont_id, an unparsable value leaves pagenum unchanged, 0 at first.
				setPagenum(Integer.parseInt(attrvalue));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}else if(tag.equals("file")&&attrname.equals("src")){
			// Duplicate src values are kept, and order follows the order of the callbacks.
			appendE(attrvalue);
		}
	}

	@Override
	public void endtag(String tag) {
		
		MSLog.v(TAG, "结束尾:"+tag);
	}

	@Override
	public void starttag(String tag) {
		
		MSLog.v(TAG, "开始头:"+tag);
	}

	@Override
	public void tagvalues(String tag, String value) {
		
		MSLog.v(TAG, "tagname:"+tag+"---value:"+value);
	}

	public void appendE(String src){
		// Creates the Vector lazily on the first append.
		if(pools==null){
			pools = new Vector<String>();
		}
		pools.add(src);
	}
	
	public int getPagenum() {
		return pagenum;
	}
	public void setPagenum(int pagenum) {
		this.pagenum = pagenum;
	}
	public int getResponsecode() {
		return responsecode;
	}
	public void setResponsecode(int responsecode) {
		this.responsecode = responsecode;
	}
	public String getErrormessage() {
		return errormessage;
	}
	public void setErrormessage(String errormessage) {
		this.errormessage = errormessage;
	}
	public int getContentid() {
		return contentid;
	}
	public void setContentid(int contentid) {
		this.contentid = contentid;
	}
	public String getContentname() {
		return contentname;
	}
	public void setContentname(String contentname) {
		this.contentname = contentname;
	}
	
	
}
