/*
 * Base class for parse handlers driven by MSDomParser. A subclass fills key with comma-separated
 * entries: the first part is a tag name and the rest are the attribute names wanted for that tag.
 * The two concrete methods look tags up in that table, and subclasses supply the four event
 * callbacks.
 */
package com.PRIRINO.MSCoreLib.MSDomParser;

abstract public class MSDataBaseItem implements MSParseLogicInterface {
	protected String[] key = null;
	
	/**
	 * Takes the first entry that equals the tag, or starts with the tag followed by a comma, and
	 * returns the names after it. For example, "res,code,message,desc" with tag "res" gives
	 * {"code","message","desc"}; a bare "money" entry or no match gives null.
	 */
	public String[] attrarrs(String tag) {
		if(tag == null) return null;
		boolean found = false;
		String k = null;
		for (int i = 0; i < key.length; i++) {
			k = key[i];
			if (k.startsWith(tag)){
				if(k.length() <= tag.length())
				{
					found = true;
					break;
				}
				else
				{
					int index = k.indexOf(tag);
					if(k.charAt(tag.length()+index) == ',')
					{
						found = true;
						break;
					}
				}
			}
		}
		
		String[] dest = null;
		if(found)
		{
			String[] temp = k.split(",");
			if(temp == null || temp.length <= 1) return dest;
			dest = new String[temp.length - 1];
			System.arraycopy(temp, 1, dest, 0, dest.length);
		}
		
		return dest;
	}
	
	public abstract void tagvalues(String tagname, String value);
    
	public abstract void starttag(String tagname);
	
	public abstract void endtag(String tagname);
	
	public abstract void attributes(String element, String attrname, String attrvalue);
		
	/**
	 * Returns true when some entry starts with the tag and is longer than it. This means "cont"
	 * also matches "conts,nums"; attrarrs then performs the exact comma check.
	 */
	public boolean taghasAttr(String tag) {
		if (tag != null) {
			boolean found = false;
			for (String k : key) {
				if (k.startsWith(tag)) {
					if (k.length() != tag.length()) {
						found = true;
						break;
					}
				}
			}
			return found;
		} else
			return false;
	}
}
