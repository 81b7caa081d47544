package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

/**
 * One file of the book's resource list: its id, source (file name or address), extension and
 * length in bytes.
 */
public class ResourceFileData {
    private int id;
    private String src;
    private String ext;
    private int length;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
