/*
 * Parses a whole XML stream into a DOM and walks it depth-first, turning the tree into calls on an
 * MSParseLogicInterface: starttag on entering an element, attributes for the names the handler
 * asks for, tagvalues with the gathered text, and endtag on leaving. The stream, the handler and a
 * ParseListener are set before doParse. The listener then gets parseOver with the handler on
 * success, or error with a message on failure. Text builds up in strbuf, shared across the
 * recursion, and goes to whichever element closes next.
 */
package com.PRIRINO.MSCoreLib.MSDomParser;

import com.PRIRINO.config.MSLog;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MSDomParser {
	final String TAG="DomParser";
	private InputStream IS = null;
	/**
	 * Holds the non-blank text seen since the last element closed; null means no text is pending.
	 */
	private StringBuffer strbuf = null;
	
	private MSParseLogicInterface PLI = null;
	
	private ParseListener PL = null;
	
	public MSDomParser(InputStream is)
	{
		IS = is;
	}
	
	
	public void doParse()
	{
		if(IS != null) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				try {
					// These two features turn off loading of external general and parameter
					// entities. If the parser rejects them, the exception is caught and parsing
					// continues with the parser's defaults.
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (ParserConfigurationException ignored) {
					// parser does not support these features
				}
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(IS);

				Element root = document.getDocumentElement();

				parse(root);
				// This runs only after the whole tree has been walked, so the handler is fully
				// filled when the listener receives it.
				PL.parseOver(PLI);
			} catch (Exception e) {
				// Any exception from building the parser, parsing the stream or the handler
				// callbacks ends up here and becomes a single error call.
				e.printStackTrace();
				PL.error("doOperate->"+TAG+e.toString());
			}
		} else {
			MSLog.e("doOperate->"+TAG, "InputStream is null!");
			PL.error(("InputStream is null!"));
		}
	}
	
	private void parse(Node root)
	 {
		if(root != null && PLI != null) {
		   switch(root.getNodeType())
			{
				case Node.ELEMENT_NODE:
					String nodename = root.getNodeName();
					PLI.starttag(nodename);
					// Attributes are read only for tags the handler lists, and only the names it
					// gives; a named attribute that is absent produces no call.
					if(PLI.taghasAttr(nodename)) {
						String[] arr = PLI.attrarrs(nodename);
						if(arr != null && arr.length > 0)
						{
							NamedNodeMap nnms = root.getAttributes();
							if(nnms != null && nnms.getLength() > 0)
							{
								for(String attrName : arr)
								{
									if(nnms.getNamedItem(attrName) != null)
										PLI.attributes(nodename, attrName, nnms.getNamedItem(attrName).getNodeValue());
								}
							}
						}
					}
					break;
				case Node.CDATA_SECTION_NODE:
				case Node.TEXT_NODE:
					String content = root.getNodeValue();
					// Whitespace-only text, such as indentation between elements, is dropped;
					// other text is appended without trimming.
					if(content != null && content.trim().length() > 0)
					{
						if(strbuf == null) {
							strbuf = new StringBuffer();
						}
						strbuf.append(content);
					}
					break;
			}
			if(root.hasChildNodes()){
				NodeList nodelist = root.getChildNodes();
				int size = nodelist.getLength();
				for(int i = 0; i < size; i++){
					Node subnode = nodelist.item(i);
		    	
					parse(subnode);
				}
			}
			// This runs after the children, so text goes to the innermost element that closes
			// after it. For example, in <res><money>5</money></res> the parser calls
			// tagvalues("money","5"), and res then receives no text.
			if(root.getNodeType() == Node.ELEMENT_NODE)
			{
				String nodename = root.getNodeName();
				
				if(strbuf != null && nodename != null && strbuf.length() > 0) {
					String temp = strbuf.toString();
					PLI.tagvalues(nodename, temp);
					// Clearing the buffer keeps this text from being delivered again to the
					// enclosing elements.
					strbuf = null;
				}
				
				if(nodename != null) {
					PLI.endtag(nodename);
				}
			}
		}
	 }


	public InputStream getIS() {
		return IS;
	}


	public void setIS(InputStream is) {
		IS = is;
	}


	public MSParseLogicInterface getPLI() {
		return PLI;
	}


	public void setPLI(MSParseLogicInterface pli) {
		PLI = pli;
	}


	public ParseListener getPL() {
		return PL;
	}


	public void setPL(ParseListener pl) {
		PL = pl;
	}
	
	public interface ParseListener {
		public void parseOver(MSParseLogicInterface mpli);
		public void error(String errinfo);
	}
}
