/*
 * Builds a BookData tree from a book XML document as a SAX handler: startElement reads attributes
 * into new data objects, endElement attaches each finished object to its parent, and characters
 * parses the text of a few elements. The objects being built (page, current item, start, sequences
 * chain, resource file) and a set of boolean flags live in fields, so what an element does depends
 * on which elements are still open around it. startDocument must run first because it creates the
 * book that every other callback writes into, and getBook is meaningful only after the parse ends.
 * A missing or non-numeric attribute read through Integer.parseInt throws NumberFormatException,
 * which ends the parse.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookHandler extends DefaultHandler {
	/**
	 * Created in startDocument and returned by getBook; null before any parse has started.
	 */
	private BookData book;
	/**
	 * Each of these holds the object built for the most recently opened element of its kind; a new
	 * opening element replaces it, and the matching closing element hands it to its parent.
	 */
	private PageData page;
	private PoolData pool;
	private ReaderBarData readerBar;
	private ImageButtonData imageButton;
	private ImageItemData imageItem;
	private AudioItemData audioItem;
	private VideoItemData videoItem;
	private StartData start;
	private SequencesData sequences;
	private SequenceData sequence;
	private SectionData section;
	private StepData step;
	private ActionData action;
	private ResourceFileData resourceFile;
	
	/**
	 * Each flag is true while its element is open; being plain booleans they record only whether
	 * such an element is open, not how deeply, and characters reads some of them to decide where
	 * text goes.
	 */
	private boolean nowTagFee = false;
	private boolean nowTagPage = false;
	private boolean nowTagItem = false;
	private boolean nowTagImage = false;
	private boolean nowTagImageFocus = false;
	private boolean nowTagStart = false;
	private boolean nowTagType = false;
	private boolean nowTagFrame = false;
	private boolean nowTagWidth = false;
	private boolean nowTagWay = false;
	private boolean nowTagEnd = false;
	private boolean nowTagSequences = false;
	private boolean nowTagSequence = false;
	private boolean nowTagSection = false;
	private boolean nowTagStep = false;
	private boolean nowTagAction = false;
	private boolean nowTagFrom = false;
	private boolean nowTagResource_list = false;
	
	/**
	 * Codes for the kind of the open item; TYPE_START is never stored in nowItemType and is used
	 * only to route id elements that sit inside start.
	 */
	private final int TYPE_UNKNOWN = -1;
	private final int TYPE_POOL = 1;
	private final int TYPE_READER_BAR = 2;
	private final int TYPE_IMAGE_BUTTON = 3;
	private final int TYPE_IMAGE_ITEM = 4;
	private final int TYPE_AUDIO_ITEM = 5;
	private final int TYPE_VIDEO_ITEM = 6;
	private final int TYPE_START = 7;
	
	/**
	 * Set when an item opens and left as is after it closes, so the branches that read it first
	 * check nowTagItem.
	 */
	private int nowItemType = TYPE_UNKNOWN;
	
	/**
	 * Returns the same BookData instance that the callbacks filled, so it should be read after the
	 * parser returns.
	 */
	public BookData getBook(){
		return book;
	}
	
	public BookHandler(){
		
	}
	
	@Override
	public void startDocument() throws SAXException{
		// A fresh book per document, so reusing the handler for a second parse does not merge
		// books; the other current objects and flags are not reset here.
		book = new BookData();
	}
	
	@Override
	public void endDocument() throws SAXException{
		
	}
	
	/**
	 * Dispatches only on localName, which SAX parsers fill in when namespace processing is on;
	 * qName is ignored, and elements not named here are skipped with no effect.
	 */
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException{
		if(localName.equals("book")){
			// pagenum is required, since a null value makes parseInt throw.
			book.setPageNum(Integer.parseInt(atts.getValue("pagenum")));
			book.setVersion(atts.getValue("version"));
		}
		else if(localName.equals("fee")){
			nowTagFee = true;
		}
		else if(localName.equals("screen_width")){
			book.setScreenWidth(Integer.parseInt(atts.getValue("value")));
		}
		else if(localName.equals("screen_height")){
			book.setScreenHeigth(Integer.parseInt(atts.getValue("value")));
		}
		else if(localName.equals("bookid")){
			book.setBookId(Integer.parseInt(atts.getValue("value")));
		}
		else if(localName.equals("packageid")){
			book.setPackageId(Integer.parseInt(atts.getValue("value")));
		}
		else if(localName.equals("book_name")){
			book.setBookName(atts.getValue("value"));
		}
		else if(localName.equals("page")){
			nowTagPage = true;
			page = new PageData();
			// The page number is stored as the raw attribute string, not parsed.
			page.setPageNo(atts.getValue("value"));
		}
		else if(localName.equals("focusnum")){
			// Writes into the current page, so focusnum is expected after a page has opened.
			page.setFocusNum(Integer.parseInt(atts.getValue("value")));
		}
		else if(localName.equals("item")){
			// Items outside a page are ignored and leave nowTagItem false, so their child elements
			// are skipped as well.
			if(nowTagPage == true){
				nowTagItem = true;
				String itemType = atts.getValue("type");
				if(itemType.equals("pool")){
					nowItemType = TYPE_POOL;
					pool = new PoolData();
					pool.setComponentId(Integer.parseInt(atts.getValue("item_id")));
					pool.setPriority(Integer.parseInt(atts.getValue("priority")));
					// The attribute must be present, because equals is called on its value; an
					// empty string leaves the pool's auto sequence id unset.
					if(atts.getValue("auto_seq_id").equals("") == false){
						pool.setAutoSeqId(Integer.parseInt(atts.getValue("auto_seq_id")));
					}
					// backcolor is optional: the background color is set only when the attribute
					// exists.
					String temp = atts.getValue("backcolor");
					if(temp != null){
						pool.setBgColor(Integer.parseInt(temp));
					}
				}
				else if(itemType.equals("readerbar")){
					nowItemType = TYPE_READER_BAR;
					readerBar = new ReaderBarData();
					readerBar.setComponentId(Integer.parseInt(atts.getValue("item_id")));
					readerBar.setPriority(Integer.parseInt(atts.getValue("priority")));
				}
				else if(itemType.equals("imagebutton")){
					nowItemType = TYPE_IMAGE_BUTTON;
					imageButton = new ImageButtonData();
					imageButton.setComponentId(Integer.parseInt(atts.getValue("item_id")));
					imageButton.setPriority(Integer.parseInt(atts.getValue("priority")));
				}
				else if(itemType.equals("imageitem")){
					nowItemType = TYPE_IMAGE_ITEM;
					imageItem = new ImageItemData();
					imageItem.setComponentId(Integer.parseInt(atts.getValue("item_id")));
					imageItem.setPriority(Integer.parseInt(atts.getValue("priority")));
				}
				else if(itemType.equals("audioitem")){
					nowItemType = TYPE_AUDIO_ITEM;
					audioItem = new AudioItemData();
					audioItem.setComponentId(Integer.parseInt(atts.getValue("item_id")));
					audioItem.setPriority(Integer.parseInt(atts.getValue("priority")));
				}
				else if(itemType.equals("videoitem")){
					nowItemType = TYPE_VIDEO_ITEM;
					videoItem = new VideoItemData();
					videoItem.setComponentId(Integer.parseInt(atts.getValue("item_id")));
					videoItem.setPriority(Integer.parseInt(atts.getValue("priority")));
				}
				else{
					// nowTagItem stays true for an unknown type, but no object is built, so child
					// elements fall through every switch and the closing tag adds nothing to the
					// page.
					nowItemType = TYPE_UNKNOWN;
				}
			}
		}
		else if(localName.equals("style")){
			if(nowTagItem == true){
				// Only pool and readerbar items take style values; imagebutton is an explicit
				// no-op and other types are ignored.
				switch(nowItemType){
				case TYPE_POOL:
					pool.setStyleValue1(Integer.parseInt(atts.getValue("value1")));
					pool.setStyleValue2(Integer.parseInt(atts.getValue("value2")));
					break;
				case TYPE_READER_BAR:
					readerBar.setStyleValue1(Integer.parseInt(atts.getValue("value1")));
					readerBar.setStyleValue2(Integer.parseInt(atts.getValue("value2")));
					break;
				case TYPE_IMAGE_BUTTON:
					break;
				}
			}
		}
		else if(localName.equals("bgimage")){
			if(nowTagItem == true){
				if(nowItemType == TYPE_POOL){
					pool.setBgImageId(Integer.parseInt(atts.getValue("id")));
					pool.setBgImageEncode(atts.getValue("encode"));
				}
			}
		}
		else if(localName.equals("bgaudio")){
			if(nowTagItem == true){
				if(nowItemType == TYPE_POOL){
					pool.setBgAudioId(Integer.parseInt(atts.getValue("id")));
					pool.setBgAudioEncode(atts.getValue("encode"));
				}
			}
		}
		else if(localName.equals("index")){
			if(nowTagItem == true){
				// The value is parsed before the switch, so it must be numeric even for item types
				// that then discard it.
				int index = Integer.parseInt(atts.getValue("value"));
				switch(nowItemType){
				case TYPE_READER_BAR:
					readerBar.setIndex(index);
					break;
				case TYPE_IMAGE_BUTTON:
					imageButton.setIndex(index);
				}
			}
		}
		else if(localName.equals("focus")){
			if(nowTagItem == true){
				// Boolean.parseBoolean yields true only for "true" in any letter case; any other
				// value, or a missing attribute, gives false.
				boolean canBeFocus = Boolean.parseBoolean(atts.getValue("value"));
				switch(nowItemType){
				case TYPE_READER_BAR:
					readerBar.setNowFocus(canBeFocus);
					break;
				case TYPE_IMAGE_BUTTON:
					imageButton.setNowFocus(canBeFocus);
					break;
				}
			}
		}
		else if(localName.equals("color")){
			if(nowTagItem){
				if(nowItemType == TYPE_READER_BAR){
					readerBar.setColor(Integer.parseInt(atts.getValue("value")));
				}
			}
		}
		else if(localName.equals("position")){
			if(nowTagItem == true){
				switch(nowItemType){
				case TYPE_READER_BAR:
					readerBar.setDisplayX(Integer.parseInt(atts.getValue("xvalue")));
					readerBar.setDisplayY(Integer.parseInt(atts.getValue("yvalue")));
					break;
				case TYPE_IMAGE_BUTTON:
					// An image button has two positions: inside its image element the coordinates
					// set the display point, inside imagefocus they set the focus point, and
					// elsewhere they are dropped.
					if(nowTagImage){
						imageButton.setDisplayX(Integer.parseInt(atts.getValue("xvalue")));
						imageButton.setDisplayY(Integer.parseInt(atts.getValue("yvalue")));
					}
					else if(nowTagImageFocus){
						imageButton.setFocusX(Integer.parseInt(atts.getValue("xvalue")));
						imageButton.setFocusY(Integer.parseInt(atts.getValue("yvalue")));
					}
					break;
				case TYPE_IMAGE_ITEM:
					imageItem.setDisplayX(Integer.parseInt(atts.getValue("xvalue")));
					imageItem.setDisplayY(Integer.parseInt(atts.getValue("yvalue")));
					break;
				case TYPE_VIDEO_ITEM:
					videoItem.setDisplayX(Integer.parseInt(atts.getValue("xvalue")));
					videoItem.setDisplayY(Integer.parseInt(atts.getValue("yvalue")));
					break;
				}
			}
		}
		else if(localName.equals("size")){
			if(nowTagItem == true){
				switch(nowItemType){
				case TYPE_READER_BAR:
					readerBar.setDisplayWidth(Integer.parseInt(atts.getValue("width")));
					readerBar.setDisplayHeight(Integer.parseInt(atts.getValue("height")));
					break;
				case TYPE_VIDEO_ITEM:
					videoItem.setDisplayWidth(Integer.parseInt(atts.getValue("width")));
					videoItem.setDisplayHeight(Integer.parseInt(atts.getValue("height")));
					break;
				}
			}
		}
		else if(localName.equals("text")){
			if(nowTagItem == true){
				switch(nowItemType){
				case TYPE_READER_BAR:
					readerBar.setText(atts.getValue("value"));
					break;
				case TYPE_IMAGE_BUTTON:
					imageButton.setText(atts.getValue("value"));
				}
			}
		}
		else if(localName.equals("label")){
			if(nowTagItem == true){
				if(nowItemType == TYPE_READER_BAR){
					readerBar.setLabel(atts.getValue("value"));
				}
			}
		}
		else if(localName.equals("image")){
			if(nowTagItem == true){
				switch(nowItemType){
				case TYPE_READER_BAR:
					readerBar.setImageId(Integer.parseInt(atts.getValue("id")));
					readerBar.setImageEncode(atts.getValue("encode"));
					break;
				case TYPE_IMAGE_BUTTON:
					// Only the image button sets nowTagImage, which later routes its position and
					// id children; the reader bar takes its image id and encode directly from this
					// element's attributes.
					nowTagImage = true;
					imageButton.setDisplayFrame(Integer.parseInt(atts.getValue("frame")));
					break;
				}
			}
		}
		else if(localName.equals("imagefocus")){
			// Not gated by nowTagItem or item type, so it writes to whichever image button was
			// built last.
			nowTagImageFocus = true;
			imageButton.setFocusFrame(Integer.parseInt(atts.getValue("frame")));
		}
		else if(localName.equals("id")){
			// id elements appear both inside items and inside start; any other parent is ignored.
			if(nowTagItem == true || nowTagStart == true){
				int mediaId = Integer.parseInt(atts.getValue("value"));
				String encode = atts.getValue("encode");
				// An open start element takes precedence over the item type: an id with value 12
				// inside start becomes start.addImageToList(12, encode) even if an item is also
				// open.
				switch(nowTagStart ? TYPE_START : nowItemType){
				case TYPE_IMAGE_BUTTON:
					if(nowTagImage){
						imageButton.setImageId(mediaId);
						imageButton.setImageEncode(encode);
					}
					else if(nowTagImageFocus){
						imageButton.setImageFocusId(mediaId);
						imageButton.setImageFocusEncode(encode);
					}
					break;
				case TYPE_IMAGE_ITEM:
					imageItem.setImageId(mediaId);
					imageItem.setImageEncode(encode);
					break;
				case TYPE_AUDIO_ITEM:
					audioItem.setAudioFileId(mediaId);
					audioItem.setEncode(encode);
					break;
				case TYPE_VIDEO_ITEM:
					videoItem.setVideoFileId(mediaId);
					videoItem.setEncode(encode);
					break;
				case TYPE_START:
					start.addImageToList(mediaId, encode);
					break;
				}
			}
		}
		else if(localName.equals("action")){
			// action has two meanings: on an image button it configures the button's own action,
			// while inside a step it starts an ActionData that is filled by begin, end and from
			// and attached when the action closes.
			if(nowTagItem == true && nowItemType == TYPE_IMAGE_BUTTON){
				int type = Integer.parseInt(atts.getValue("type"));
				imageButton.setActionType(type);
				imageButton.setActionParam(atts.getValue("param"));
				// action types 3 and 4 also carry an encode attribute
				if(type == 3 || type == 4){
					imageButton.setActionEncode(atts.getValue("encode"));
				}
			}
			else if(nowTagStep == true){
				nowTagAction = true;
				action = new ActionData();
				action.setActionId(Integer.parseInt(atts.getValue("id")));
				action.setItemId(Integer.parseInt(atts.getValue("item_id")));
				action.setItemType(Integer.parseInt(atts.getValue("item_type")));
				action.setActionType(Integer.parseInt(atts.getValue("act_type")));
				action.setStartFrame(Integer.parseInt(atts.getValue("start_frame")));
				action.setEndFrame(Integer.parseInt(atts.getValue("end_frame")));
			}
		}
		else if(localName.equals("frame")){
			// The flag is set for every frame element, so its text is sent by characters to
			// start.setFrame; for an image item the display frame also comes from the value
			// attribute.
			nowTagFrame = true;
			if(nowTagItem == true){
				if(nowItemType == TYPE_IMAGE_ITEM){
					imageItem.setDisplayFrame(Integer.parseInt(atts.getValue("value")));
				}
			}
		}
		else if(localName.equals("attribute")){
			if(nowTagItem == true){
				if(nowItemType == TYPE_IMAGE_ITEM){
					imageItem.setDisplayWidth(Integer.parseInt(atts.getValue("width")));
					imageItem.setDisplayHeight(Integer.parseInt(atts.getValue("height")));
				}
			}
		}
		else if(localName.equals("autoplay")){
			if(nowTagItem == true){
				boolean autoPlay = Boolean.parseBoolean(atts.getValue("value"));
				switch(nowItemType){
				case TYPE_AUDIO_ITEM:
					audioItem.setAutoPlay(autoPlay);
					break;
				case TYPE_VIDEO_ITEM:
					videoItem.setAutoPlay(autoPlay);
				}
			}
		}
		else if(localName.equals("loop")){
			if(nowTagItem == true){
				boolean loopPlay = Boolean.parseBoolean(atts.getValue("value"));
				switch(nowItemType){
				case TYPE_AUDIO_ITEM:
					audioItem.setLoopPlay(loopPlay);
					break;
				case TYPE_VIDEO_ITEM:
					videoItem.setLoopPlay(loopPlay);
					break;
				}
			}
		}
		else if(localName.equals("start")){
			nowTagStart = true;
			// A new StartData per start element; the turn, trans, type, way, width, frame and id
			// elements met while it is open write into it.
			start = new StartData();
		}
		else if(localName.equals("turn")){
			if(nowTagStart == true){
				start.setStartTurn(Integer.parseInt(atts.getValue("value")));
			}
		}
		else if(localName.equals("trans")){
			if(nowTagStart == true){
				start.setStartTrans(Integer.parseInt(atts.getValue("value")));
			}
		}
		else if(localName.equals("type")){
			// The type, way and width flags carry no attributes; characters turns their text into
			// the start's settings.
			nowTagType = true;
		}
		else if(localName.equals("way")){
			nowTagWay = true;
		}
		else if(localName.equals("width")){
			nowTagWidth = true;
		}
		else if(localName.equals("end")){
			// Inside an action, end carries the end coordinates; elsewhere it only sets nowTagEnd,
			// whose text characters does not read.
			if(nowTagAction == true){
				action.setEndX(Integer.parseInt(atts.getValue("x")));
				action.setEndY(Integer.parseInt(atts.getValue("y")));
			}
			else
				nowTagEnd = true;
		}
		else if(localName.equals("sequences")){
			// The sequence chain must nest as page > sequences > sequence > section > step >
			// action; each level is built only when its parent's flag is set, otherwise it is
			// ignored.
			if(nowTagPage == true){
				nowTagSequences = true;
				sequences = new SequencesData();
				sequences.setSeqNum(Integer.parseInt(atts.getValue("seqnum")));
			}
		}
		else if(localName.equals("sequence")){
			if(nowTagSequences == true){
				nowTagSequence = true;
				sequence = new SequenceData();
				sequence.setSequenceId(Integer.parseInt(atts.getValue("id")));
				sequence.setSectionNum(Integer.parseInt(atts.getValue("sectionnum"))); 
			}
		}
		else if(localName.equals("section")){
			if(nowTagSequence == true){
				nowTagSection = true;
				section = new SectionData();
				section.setSectionId(Integer.parseInt(atts.getValue("id")));
				section.setStepNum(Integer.parseInt(atts.getValue("stepnum")));
			}
		}
		else if(localName.equals("step")){
			if(nowTagSection == true){
				nowTagStep = true;
				step = new StepData();
				step.setStepId(Integer.parseInt(atts.getValue("id")));
				step.setActionNum(Integer.parseInt(atts.getValue("actionnum")));
				step.setTotalFrame(Integer.parseInt(atts.getValue("total_frame"))); 
			}
		}
		else if(localName.equals("from")){
			if(nowTagAction == true){
				nowTagFrom = true;
			}
		}
		else if(localName.equals("begin")){
			if(nowTagAction == true){
				action.setStartX(Integer.parseInt(atts.getValue("x")));
				action.setStartY(Integer.parseInt(atts.getValue("y")));
			}
		}
		else if(localName.equals("resource_list")){
			nowTagResource_list = true;
		}
		else if(localName.equals("file")){
			// A file element is built wherever it appears, but endElement adds it to the book only
			// while resource_list is open.
			resourceFile = new ResourceFileData();
			resourceFile.setId(Integer.parseInt(atts.getValue("id")));
			resourceFile.setLength(Integer.parseInt(atts.getValue("length")));
			resourceFile.setExt(atts.getValue("ext"));
			resourceFile.setSrc(atts.getValue("src"));
		}
	}
	
	/**
	 * Closing elements arrive innermost first, so each finished object is attached to a parent
	 * that is still open, and its flag is cleared so later children no longer route to it.
	 */
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException{
		if(localName.equals("book")){
			
		}
		else if(localName.equals("fee")){
			nowTagFee = false;
		}
		else if(localName.equals("page")){
			if(nowTagPage == true){
				// The page is added on close, after its items, start and sequences have been
				// attached to it.
				book.addPageToList(page);
				nowTagPage = false;
			}
		}
		else if(localName.equals("item")){
			if(nowTagItem == true){
				switch(nowItemType){
				// A pool becomes the page's single pool, replacing any earlier one, while the
				// other item kinds are appended to the item list in document order.
				case TYPE_POOL:
					page.setPool(pool);
					break;
				case TYPE_READER_BAR:
					page.addBasicItemDataToList(readerBar);
					break;
				case TYPE_IMAGE_BUTTON:
					page.addBasicItemDataToList(imageButton);
					break;
				case TYPE_IMAGE_ITEM:
					page.addBasicItemDataToList(imageItem);
					break;
				case TYPE_AUDIO_ITEM:
					page.addBasicItemDataToList(audioItem);
					break;
				case TYPE_VIDEO_ITEM:
					page.addBasicItemDataToList(videoItem);
					break;
				}
				nowTagItem = false;
			}
		}
		else if(localName.equals("image")){
			if(nowTagImage == true){
				nowTagImage = false;
			}
		}
		else if(localName.equals("imagefocus")){
			if(nowTagImageFocus == true){
				nowTagImageFocus = false;
			}
		}
		else if(localName.equals("start")){
			if(nowTagStart == true){
				// Attaches to the current page, so start is expected inside a page.
				page.setStart(start);
				nowTagStart = false;
			}
		}
		else if(localName.equals("type")){
			if(nowTagType == true){
				nowTagType = false;
			}
		}
		else if(localName.equals("way")){
			if(nowTagWay == true){
				nowTagWay = false;
			}
		}
		else if(localName.equals("width")){
			if(nowTagWidth == true){
				nowTagWidth = false;
			}
		}
		else if(localName.equals("end")){
			if(nowTagEnd == true){
				nowTagEnd = false;
			}
		}
		else if(localName.equals("sequences")){
			if(nowTagSequences == true){
				page.setSequences(sequences);
				nowTagSequences = false;
			}
		}
		else if(localName.equals("sequence")){
			if(nowTagSequence == true){
				// Stored under the id read when the sequence opened.
				sequences.addSeqToMap(sequence.getSequenceId(), sequence);
				nowTagSequence = false;
			}
		}
		else if(localName.equals("section")){
			if(nowTagSection == true){
				sequence.addSectionToList(section);
				nowTagSection = false;
			}
		}
		else if(localName.equals("step")){
			if(nowTagStep == true){
				section.addStepToList(step);
				nowTagStep = false;
			}
		}
		else if(localName.equals("action")){
			if(nowTagAction == true){
				step.addActionToList(action);
				nowTagAction = false;
			}
		}
		else if(localName.equals("frame")){
			if(nowTagFrame == true){
				nowTagFrame = false;
			}
		}
		else if(localName.equals("from")){
			if(nowTagFrom == true){
				nowTagFrom = false;
			}
		}
		else if(localName.equals("resource_list")){
			nowTagResource_list = false;
		}
		else if(localName.equals("file")){
			// A file outside a resource_list is built but never added to the book.
			if(nowTagResource_list == true){
				book.addResourceFileToList(resourceFile);
			}
		}
	}
	
	/**
	 * Each call is converted on its own; SAX may split an element's text over several calls, so a
	 * number must arrive whole in one call to parse. Only the first open flag in the order fee,
	 * from, type, way, width, frame receives the text.
	 */
	public void characters(char[] ch, int begin, int length){
		String theString = new String(ch, begin, length);
		if(nowTagFee){
			book.setFee(Integer.parseInt(theString));
		}
		else if(nowTagFrom){
			action.setFrom(Integer.parseInt(theString));
		}
		else if(nowTagType){
			start.setType(Integer.parseInt(theString));
		}
		else if(nowTagWay){
			// Maps direction words to codes, for example "round" becomes 6; matching is exact and
			// case-sensitive.
			int way = -1;
			if(theString.equals("left")){
				way = 1;
			}
			else if(theString.equals("right")){
				way = 2;
			}
			else if(theString.equals("top")){
				way = 3;
			}
			else if(theString.equals("bottom")){
				way = 4;
			}
			else if(theString.equals("center")){
				way = 5;
			}
			else if(theString.equals("round")){
				way = 6;
			}
			// Unrecognized text, including whitespace, stores -1.
			start.setWay(way);
		}
		else if(nowTagWidth){
			start.setWidth(Integer.parseInt(theString));
		}
		else if(nowTagFrame){
			start.setFrame(Integer.parseInt(theString));
		}
	}
}
