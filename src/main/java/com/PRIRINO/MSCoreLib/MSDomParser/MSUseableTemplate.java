/*
 * Builds a DownBookData result from parse events. A res element starts a new result that takes its
 * code and desc attributes, money text becomes the pay amount, conts gives the count, and each
 * cont element becomes a ContData holding its id and its download-URL text. Cont ids already
 * listed in contsArr are skipped: the id attribute sets isJump, which suppresses both the URL and
 * the append. The handler relies on MSDomParser's call order, where starttag comes before
 * attributes and child text and endtag comes after them.
 */
package com.PRIRINO.MSCoreLib.MSDomParser;

import com.PRIRINO.config.MSLog;

import java.util.Vector;

public class MSUseableTemplate extends MSDataBaseItem {
	private static final String LOGTAG = "UseableTemplate";

	/**
	 * Each entry names a tag and the attributes to report for it; the entries without a comma are
	 * tags whose text alone is used. For res, message is requested, but attributes() acts only on
	 * code and desc, and stores desc as the message.
	 */
	String[] keyss = {
			"res,code,message,desc", 
			"money",
			"conts,nums",
			"cont,id",
			"cont_downurl"
	};

	public DownBookData mDownBookData = null;
	ContData mContData = null;

	boolean isJump = false;
	
	public MSUseableTemplate() {
		// The table is copied into key so that the base-class lookups see it.
		key = new String[keyss.length];
		System.arraycopy(keyss, 0, key, 0, keyss.length);
	}
	private String contsArr = null;
	
	
	public String getContsArr() {
		return contsArr;
	}


	public void setContsArr(String contsArr) {
		this.contsArr = contsArr;
	}


	@Override
	public void attributes(String element, String attrname, String attrvalue) {
		MSLog.v(LOGTAG, "attrname:" + attrname + "---attrvalue:" + attrvalue);
		if (element != null && attrname != null) {

			if (element.equals("res") && attrname.equals("code")) {
				mDownBookData.setCode(attrvalue);
			} else if (element.equals("res") && attrname.equals("desc")) {
				mDownBookData.setMessage(attrvalue);
			} else if (element.equals("conts") && attrname.equals("nums")) {
				mDownBookData.setNums(attrvalue);
			} else if (element.equals("cont") && attrname.equals("id")) {
				// Matching is a substring test on "{id}", so contsArr holds each id wrapped in
				// braces. For example, "{12}{15}" makes id 15 set isJump and be skipped.
				if(contsArr != null && contsArr.contains("{"+attrvalue+"}"))
				{
					isJump = true;
				}
				else {
					isJump = false;
					mContData.setContid(attrvalue);
				}
			}
		}
	}

	@Override
	public void starttag(String element) {
		MSLog.v(LOGTAG, "开始头:" + element);
		if (element != null) {

			if (element.equals("res")) {
				mDownBookData = new DownBookData();
			} else if (element.equals("cont")) {
				mContData = new ContData();
			}
		}

	}

	@Override
	public void endtag(String element) {
		MSLog.v(LOGTAG, "结束尾:" + element);
		if (element != null ) {

			// When a cont closes, its entry is appended unless it was skipped, and mContData is
			// cleared in both cases.
			if (element.equals("cont")) {
				if(!isJump)
				{
					if(mDownBookData != null && mContData != null) 
					{
						mDownBookData.appendE(mContData);
					}
				}
				mContData = null;
			}
		}

	}

	@Override
	public void tagvalues(String tagname,String value) {
		MSLog.v(LOGTAG,"tagname:"+tagname+"---value:"+value);
		if (tagname != null) {
			// This needs a res element to have opened already, because only starttag("res")
			// creates mDownBookData.
			if (tagname.equals("money")) {
				mDownBookData.setPaymoney(value);
			}
			
			else if (!isJump && tagname.equals("cont_downurl"))
			{
				mContData.setContdownurl(value);
			}
		}

	}

	public class DownBookData
	{
		private String code = null;
		
		private String message=null;
		
		private String paymoney=null;
		
		private String nums=null;
		
		/**
		 * pool is public and starts as an empty Vector, and entries are added in the document
		 * order of their cont elements.
		 */
		public Vector<ContData> pool = null;
		
		public void appendE(ContData contData)
		{
			if(pool == null) {
				pool = new Vector<ContData>();
			}
			pool.add(contData);
		}
		
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getPaymoney() {
			return paymoney;
		}

		public void setPaymoney(String paymoney) {
			this.paymoney = paymoney;
		}

		public String getNums() {
			return nums;
		}

		public void setNums(String nums) {
			this.nums = nums;
		}


		public DownBookData() {
			super();
			pool = new Vector<ContData>();
		}
	}
	
	public class ContData{
		private String contid = null;
		private String contdownurl = null;
		public String getContid() {
			return contid;
		}
		public void setContid(String contid) {
			this.contid = contid;
		}
		public String getContdownurl() {
			return contdownurl;
		}
		public void setContdownurl(String contdownurl) {
			this.contdownurl = contdownurl;
		}
		
	}
}
