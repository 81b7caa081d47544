/*
 * Plain holder with no logic. Each field is set through its own setter, and unset fields keep
 * their starting values: encode is empty, autoPlay and loopPlay are false, videoFileId is -1, and
 * position and size are 0. Visibility is true, from BasicItemData.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

/**
 * Video item of a page: the video resource, play settings and its place and size in book
 * coordinates. videoFileId stays -1 until an "id" element inside the item sets it.
 */
public class VideoItemData extends BasicItemData {
    private String encode = "";
    /**
     * Set explicitly to false, which is the same as the Java default that loopPlay gets.
     */
    private boolean autoPlay = false;
    private boolean loopPlay;
    /**
     * Stays -1 when setVideoFileId is never called, so -1 marks an item without a file id.
     */
    private int videoFileId = -1;
    private int displayX, displayY, displayWidth, displayHeight;

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setLoopPlay(boolean loopPlay) {
        this.loopPlay = loopPlay;
    }

    public int getVideoFileId() {
        return videoFileId;
    }

    /**
     * Accepts any int, including -1.
     */
    public void setVideoFileId(int videoFileId) {
        this.videoFileId = videoFileId;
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
}
