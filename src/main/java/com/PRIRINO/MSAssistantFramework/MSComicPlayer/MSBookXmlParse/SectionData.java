package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of a sequence: its id, declared step count and steps in document order.
 */
public class SectionData {
    private int sectionId;
    private int stepNum;
    private List<StepData> stepList = new ArrayList<StepData>();

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public int getStepNum() {
        return stepNum;
    }

    public void setStepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public List<StepData> getStepList() {
        return stepList;
    }

    public void addStepToList(StepData step) {
        stepList.add(step);
    }
}
