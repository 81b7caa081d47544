/*
 * Receives parser callbacks for a content resource list. attributes stores cont_id, cont_name and
 * pagenum from the cont tag, and appends each file src to pools in the order reported. key is
 * filled from keyss, where each entry is a tag name followed by its attribute names.
 */
package com.PRIRINO.MSAssistantFramework.MSZipPlayer.MSLogic;

import com.PRIRINO.MSCoreLib.MSDomParser.MSDataBaseItem;
import com.PRIRINO.cache.MSNetCache;

import java.util.Vector;

public class MSResListData extends MSDataBaseItem
{
	public static final String TAG = "ResListData";
	private int pagenum = 0;
	private int responsecode = -1;
	private String errormessage = null;
	private int contentid = -1;
	private String contentname = null;
	
	/**
	 * Each string is a tag name followed by the attribute names wanted from it.
	 */
	String[] keyss = 
	{ "cont,cont_id,cont_name,pagenum", "file,src" };
	
	public Vector<String> pools = null;

	public MSResListData()
	{
		key = new String[keyss.length];
		System.arraycopy(keyss, 0, key, 0, keyss.length);
	}

	public void attributes(String tag, String attrname, String attrvalue)
	{
		if (tag == null || attrname == null)
			return;

		// A cont_id or pagenum that fails to parse is printed, and the field keeps its default: -1
		// for contentid, 0 for pagenum.
		if (tag.equals("cont") && attrname.equals("cont_id"))
		{
			try
			{
				setContentid(Integer.parseInt(attrvalue));
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		} else if (tag.equals("cont") && attrname.equals("cont_name"))
		{
			setContentname(attrvalue);
		} else if (tag.equals("cont") && attrname.equals("pagenum"))
		{
			try
			{
				setPagenum(Integer.parseInt(attrvalue));
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		else if (tag.equals("file") && attrname.equals("src"))
		{
			// When the net cache has both a pattern and a URL, the first match of the pattern in
			// src is replaced by the URL. replaceFirst treats the pattern as a regular expression
			// and treats $ and backslash in the URL as special.
			if (MSNetCache.getFile_url() != null && MSNetCache.getRegular_exp() != null)
			attrvalue = attrvalue.replaceFirst(MSNetCache.getRegular_exp(), MSNetCache.getFile_url());
			appendE(attrvalue);
		}
	}

	/**
	 * Left empty because only attributes carry data for this list.
	 */
	public void tagvalues(String tag, String value)
	{
	}

	public void starttag(String tag)
	{
	}

	public void endtag(String tag)
	{
	}

	public void appendE(String src)
	{
		// pools stays null until the first file src arrives, so callers must handle null when a
		// list has no files.
		if (pools == null)
			pools = new Vector<String>();
		pools.add(src);
	}

	public int getPagenum()
	{
		return pagenum;
	}

	public void setPagenum(int pagenum)
	{
		this.pagenum = pagenum;
	}

	public int getResponsecode()
	{
		return responsecode;
	}

	public void setResponsecode(int responsecode)
	{
		this.responsecode = responsecode;
	}

	public String getErrormessage()
	{
		return errormessage;
	}

	public void setErrormessage(String errormessage)
	{
		this.errormessage = errormessage;
	}

	public int getContentid()
	{
		return contentid;
	}

	public void setContentid(int contentid)
	{
		this.contentid = contentid;
	}

	public String getContentname()
	{
		return contentname;
	}

	public void setContentname(String contentname)
	{
		this.contentname = contentname;
	}
}
