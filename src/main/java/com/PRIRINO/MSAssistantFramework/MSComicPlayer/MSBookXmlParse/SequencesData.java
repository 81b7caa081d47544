package com.PRIRINO.MSAssistantFramework.MSComicPlayer.MSBookXmlParse;

import java.util.HashMap;

/**
 * The animation sequences of a page, keyed by sequence id, and their declared count.
 */
public class SequencesData {
    private int seqNum;
    private HashMap<Integer, SequenceData> seqMap = new HashMap<Integer, SequenceData>();

    public void setSeqNum(int seqNum) {
        this.seqNum = seqNum;
    }

    public HashMap<Integer, SequenceData> getSeqMap() {
        return seqMap;
    }

    public void addSeqToMap(int sequenceId, SequenceData sequence) {
        seqMap.put(sequenceId, sequence);
    }
}
