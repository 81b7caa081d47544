/*
 * Declares the callbacks MSDomParser makes while walking an XML tree, plus two lookups that tell
 * it which attributes of a tag to report.
 */
package com.PRIRINO.MSCoreLib.MSDomParser;

public interface MSParseLogicInterface {
	
	public void tagvalues(String tagname, String value);
	
	public void starttag(String tagname);
	
	public void endtag(String tagname);
	
	public void attributes(String element, String attrname, String attrvalue);
	
	public boolean taghasAttr(String tag);
	
	public String[] attrarrs(String tag);

}
