package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

/**
 * Image item of a page: the image resource, its frame count and its place and size in book
 * coordinates. imageId stays -1 until an "id" element inside the item sets it.
 */
public class ImageItemData extends BasicItemData {

    private int displayFrame;
    private int displayX, displayY, displayWidth, displayHeight;
    private int imageId = -1;
    private String imageEncode = "";

    public int getDisplayFrame() {
        return displayFrame;
    }

    public void setDisplayFrame(int displayFrame) {
        this.displayFrame = displayFrame;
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
}
