/*
 * Holds a page's pool settings as a BasicItemData: two style values, a background image and audio
 * each given by an id and an encode string, a background colour, and an auto sequence id. Members
 * are plain getters and setters with no checks.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

public class PoolData extends BasicItemData{

    /**
     * Both style values default to 0, since they have no initializer.
     */
    private int styleValue1;
    private int styleValue2;
    /**
     * bgImageId and bgAudioId stay at -1 until set, so a caller can tell an unassigned id from any
     * id of zero or more.
     */
    private int bgImageId = -1;
    /**
     * Starts as an empty string, like bgAudioEncode, so it can be read safely before it is set.
     */
    private String bgImageEncode = "";
    private int bgAudioId = -1;
    private String bgAudioEncode = "";
    /**
     * Starts at -1 until setBgColor assigns a value.
     */
    private int bgColor = -1;
    /**
     * Starts at -1, like the id fields, until setAutoSeqId is called.
     */
    private int autoSeqId = -1;
    
    public int getStyleValue1() {
        return styleValue1;
    }
    public void setStyleValue1(int styleValue1) {
        this.styleValue1 = styleValue1;
    }
    public int getStyleValue2() {
        return styleValue2;
    }
    public void setStyleValue2(int styleValue2) {
        this.styleValue2 = styleValue2;
    }
    public int getBgImageId() {
        return bgImageId;
    }
    public void setBgImageId(int bgImageId) {
        this.bgImageId = bgImageId;
    }
    public int getBgAudioId() {
        return bgAudioId;
    }
    public void setBgAudioId(int bgAudioId) {
        this.bgAudioId = bgAudioId;
    }
    public String getBgImageEncode() {
        return bgImageEncode;
    }
    public void setBgImageEncode(String bgImageEncode) {
        this.bgImageEncode = bgImageEncode;
    }
    public String getBgAudioEncode() {
        return bgAudioEncode;
    }
    public void setBgAudioEncode(String bgAudioEncode) {
        this.bgAudioEncode = bgAudioEncode;
    }
    public int getBgColor() {
        return bgColor;
    }
    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }
    public int getAutoSeqId() {
        return autoSeqId;
    }
    public void setAutoSeqId(int autoSeqId) {
        this.autoSeqId = autoSeqId;
    }
}
