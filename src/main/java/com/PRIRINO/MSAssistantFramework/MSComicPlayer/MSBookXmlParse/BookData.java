package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A parsed book.xml: the book's id, name, version, fee and package, the design screen size, the
 * pages in book order keyed by page number, and the resource files keyed by file id.
 */
public class BookData {
    private int bookId;
    private String bookName;
    private String version;
    private int fee;
    private int packageId;
    private int pageNum;
    private int screenWidth;
    private int screenHeigth;
    private LinkedHashMap<String, PageData> pageList = new LinkedHashMap<String, PageData>();
    private HashMap<Integer, ResourceFileData> resourceFileList = new HashMap<Integer, ResourceFileData>();

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeigth() {
        return screenHeigth;
    }

    public void setScreenHeigth(int screenHeigth) {
        this.screenHeigth = screenHeigth;
    }

    public LinkedHashMap<String, PageData> getPageList() {
        return pageList;
    }

    /**
     * Pages are kept in the order they are added, keyed by their page number.
     */
    public void addPageToList(PageData page) {
        pageList.put(page.getPageNo(), page);
    }

    public HashMap<Integer, ResourceFileData> getResourceFileList() {
        return resourceFileList;
    }

    public void addResourceFileToList(ResourceFileData resourceFile) {
        resourceFileList.put(resourceFile.getId(), resourceFile);
    }
}
