/*
 * Holds one page of a ranking: total and begin counters plus the ranked entries. It is built from
 * a JSON object whose list array goes to OpusRankingItem.getInstance. Each entry's nested record
 * passes through OpusInfo.getInstance, so parsing a ranking also feeds MSOPUSCache.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpusRanking {
    private int total = 0;
    private int begin = 0;
    private List<OpusRankingItem> opusRankingItems;

    public OpusRanking() {

    }

    public OpusRanking(int total, int begin, List<OpusRankingItem> opusRankingItems) {
        super();
        this.total = total;
        this.begin = begin;
        this.opusRankingItems = opusRankingItems;
    }

    /**
     * Returns null for a null object. Parsed total and begin default to -1 rather than the
     * initializers' 0. The item list stays null when the list array is absent or empty, so callers
     * must test for null, not for an empty list.
     */
    public static OpusRanking getInstance(JSONObject obj) {
        OpusRanking opusRanking = null;
        if (obj != null) {
            opusRanking = new OpusRanking();
            opusRanking.setTotal(MSJSONUtil.getInt(obj, "total", -1));
            opusRanking.setBegin(MSJSONUtil.getInt(obj, "begin", -1));
            JSONArray list = MSJSONUtil.getJSONArray(obj, "list");
            if (list != null && list.length() > 0) {
                opusRanking.setOpusRankingItems(OpusRankingItem.getInstance(list));
            }
        }
        return opusRanking;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public List<OpusRankingItem> getOpusRankingItems() {
        return opusRankingItems;
    }

    public void setOpusRankingItems(List<OpusRankingItem> opusRankingItems) {
        this.opusRankingItems = opusRankingItems;
    }


}
