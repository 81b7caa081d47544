/*
 * Plain holder with no logic, filled one setter at a time. Anything never set keeps its starting
 * value. Label, text and imageEncode start as empty strings and imageId starts at -1, so the
 * getters return null only if a setter was passed one. Visibility comes from BasicItemData and is
 * true by default.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

/**
 * Text reader bar of a page: a title label, the text, the text color, an image and its place and
 * size in book coordinates.
 */
public class ReaderBarData extends BasicItemData {

    private int index;
    /**
     * Starts true, so a bar counts as focused until setNowFocus(false) is called.
     */
    private boolean nowFocus = true;
    private int styleValue1;
    private int styleValue2;
    /**
     * Stored as a plain int, with no conversion or range check here.
     */
    private int color;
    /**
     * Each value is set by its own setter below, and nothing checks that width or height is
     * positive.
     */
    private int displayX, displayY, displayWidth, displayHeight;
    /**
     * Stays -1 until setImageId is called, because nothing else here assigns it.
     */
    private int imageId = -1;
    private String imageEncode = "";
    private String label = "";
    private String text = "";

    public void setIndex(int index) {
        this.index = index;
    }

    public void setNowFocus(boolean nowFocus) {
        this.nowFocus = nowFocus;
    }

    public void setStyleValue1(int styleValue1) {
        this.styleValue1 = styleValue1;
    }

    public void setStyleValue2(int styleValue2) {
        this.styleValue2 = styleValue2;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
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

    public int getDisplayWidth() {
        return displayWidth;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setImageEncode(String imageEncode) {
        this.imageEncode = imageEncode;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
