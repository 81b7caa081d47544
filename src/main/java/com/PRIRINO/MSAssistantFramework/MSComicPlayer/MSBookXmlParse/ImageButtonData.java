/*
 * Holds one image button as a BasicItemData: a text label, an index, frame numbers and coordinates
 * for its display and focus states, images for each state, and an action type with its parameters.
 * Members are plain accessors with no validation. String fields start empty rather than null.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

public class ImageButtonData extends BasicItemData{

    private int index;
    /**
     * A new button starts out focused until setNowFocus(false) is called.
     */
    private boolean nowFocus = true;
    private int displayFrame;
    private int focusFrame;
    private String text = "";
    /**
     * displayX/displayY and focusX/focusY are separate positions for the display and focus states.
     */
    private int displayX, displayY, focusX, focusY;
    private int actionType;
    /**
     * Starts as an empty string, so it can be read before it is set without a null check.
     */
    private String actionParam = "";
    
    private String actionEncode = "";
    
    /**
     * Both image ids stay at -1 until a setter assigns a value, which lets callers tell an
     * unassigned id from any id of zero or more.
     */
    private int imageId = -1;
    private String imageEncode = "";
    private int imageFocusId = -1;
    private String imageFocusEncode = "";

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isNowFocus() {
        return nowFocus;
    }

    public void setNowFocus(boolean nowFocus) {
        this.nowFocus = nowFocus;
    }

    public int getDisplayFrame() {
        return displayFrame;
    }

    public void setDisplayFrame(int displayFrame) {
        this.displayFrame = displayFrame;
    }

    public int getFocusFrame() {
        return focusFrame;
    }

    public void setFocusFrame(int focusFrame) {
        this.focusFrame = focusFrame;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getDisplayX() {
        return displayX;
    }

    public void setDisplayX(int displayX) {
        this.displayX = displayX;
    }

    public int getDisplayY() {
        return displayY;
    }

    public void setDisplayY(int displayY) {
        this.displayY = displayY;
    }

    public int getFocusX() {
        return focusX;
    }

    public void setFocusX(int focusX) {
        this.focusX = focusX;
    }

    public int getFocusY() {
        return focusY;
    }

    public void setFocusY(int focusY) {
        this.focusY = focusY;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    public void setActionParam(String actionParam) {
        this.actionParam = actionParam;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getImageEncode() {
        return imageEncode;
    }

    public void setImageEncode(String imageEncode) {
        this.imageEncode = imageEncode;
    }

    public int getImageFocusId() {
        return imageFocusId;
    }

    public void setImageFocusId(int imageFocusId) {
        this.imageFocusId = imageFocusId;
    }

    public String getImageFocusEncode() {
        return imageFocusEncode;
    }

    public void setImageFocusEncode(String imageFocusEncode) {
        this.imageFocusEncode = imageFocusEncode;
    }

	/**
	 * Returns "" unless setActionEncode has stored another value, including null.
	 */
	public String getActionEncode() {
		return actionEncode;
	}

	public void setActionEncode(String actionEncode) {
		this.actionEncode = actionEncode;
	}


	
	
}
