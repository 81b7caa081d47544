/*
 * Holds one page: its number, a focus count, a PoolData, an ordered list of BasicItemData items,
 * SequencesData, and StartData.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import java.util.ArrayList;
import java.util.List;

public class PageData {
    private String pageNo = null;
    private int focusNum;
    private PoolData pool = null;
    private List<BasicItemData> basicItemDataList = null;
    private SequencesData sequences = null;
    private StartData start = null;

    /**
     * Creates the pool, item list and sequences up front, but start stays null until setStart is
     * called.
     */
    public PageData(){
        pool = new PoolData();
        basicItemDataList = new ArrayList<BasicItemData>();
        sequences = new SequencesData();
    }
    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public PoolData getPool() {
        return pool;
    }

    public void setPool(PoolData pool) {
        this.pool = pool;
    }

    /**
     * Returns the field itself, so changes a caller makes to the list change this page.
     */
    public List<BasicItemData> getBasicItemDataList() {
        return basicItemDataList;
    }

    /**
     * Indexes the item list directly and throws IndexOutOfBoundsException when location is outside
     * 0 to size minus one.
     */
    public BasicItemData getPage(int location) {
    	return basicItemDataList.get(location);
    }
    
    public void addBasicItemDataToList(BasicItemData basicItemData) {
        this.basicItemDataList.add(basicItemData);
    }

    public SequencesData getSequences() {
        return sequences;
    }

    public void setSequences(SequencesData sequences) {
        this.sequences = sequences;
    }

    public StartData getStart() {
        return start;
    }

    public void setStart(StartData start) {
        this.start = start;
    }
    
    
}
