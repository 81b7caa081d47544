/*
 * Filled by add calls while a book is parsed. sectionNum is stored apart from sectionList and is
 * never compared with it. getSectionList hands out the live list, so changes made through it show
 * up here.
 */
package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import java.util.ArrayList;
import java.util.List;

/**
 * One animation sequence: its id, declared section count and sections in document order.
 */
public class SequenceData {
    private int sequenceId;
    private int sectionNum;
    private List<SectionData> sectionList = new ArrayList<SectionData>();

    public int getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(int sequenceId) {
        this.sequenceId = sequenceId;
    }

    public void setSectionNum(int sectionNum) {
        this.sectionNum = sectionNum;
    }

    public List<SectionData> getSectionList() {
        return sectionList;
    }

    public void addSectionToList(SectionData section) {
        sectionList.add(section);
    }
}
