package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import java.util.LinkedHashMap;

/**
 * The page-turn effect that starts a page: turn, transition, type, direction (way), frame count
 * and width, and the effect's images (id to encode, in document order).
 */
public class StartData {
    private int startTurn;
    private int startTrans;
    private int type;
    private int way;
    private int frame;
    private int width;
    private LinkedHashMap<Integer, String> imageList = new LinkedHashMap<Integer, String>();

    public int getStartTurn() {
        return startTurn;
    }

    public void setStartTurn(int startTurn) {
        this.startTurn = startTurn;
    }

    public void setStartTrans(int startTrans) {
        this.startTrans = startTrans;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWay() {
        return way;
    }

    public void setWay(int way) {
        this.way = way;
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void addImageToList(int imageId, String encode) {
        imageList.put(imageId, encode);
    }
}
