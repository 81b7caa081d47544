package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a section: its id, declared action count, length in frames and actions in document
 * order.
 */
public class StepData {
    private int stepId;
    private int actionNum;
    private int totalFrame;
    private List<ActionData> actionList = new ArrayList<ActionData>();

    public void setStepId(int stepId) {
        this.stepId = stepId;
    }

    public int getActionNum() {
        return actionNum;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }

    public void setTotalFrame(int totalFrame) {
        this.totalFrame = totalFrame;
    }

    public List<ActionData> getActionList() {
        return actionList;
    }

    public void addActionToList(ActionData action) {
        actionList.add(action);
    }
}
