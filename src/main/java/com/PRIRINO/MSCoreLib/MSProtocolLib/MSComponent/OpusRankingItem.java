/*
 * Pairs a hot_value string with the OpusInfo it belongs to, one per element of a ranking list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpusRankingItem {
    private String hot_value = null;
    private OpusInfo opusInfo = null;

    public OpusRankingItem() {
        super();
    }

    public OpusRankingItem(String hot_value, OpusInfo opusInfo) {
        super();
        this.hot_value = hot_value;
        this.opusInfo = opusInfo;
    }

    /**
     * Returns null for a null or empty array. For each element, hot_value is kept as text with a
     * null default, and the nested opus object goes to OpusInfo.getInstance. That call returns
     * null if the helper yields no object, and otherwise may cache the record. The item is added
     * either way, so getOpusInfo can be null.
     */
    public static ArrayList<OpusRankingItem> getInstance(JSONArray obj) {
        if (obj == null || obj.length() <= 0)
            return null;
        ArrayList<OpusRankingItem> list = new ArrayList<>();
        for (int i = 0; i < obj.length(); i++) {
            JSONObject objitem = MSJSONUtil.getJSONObject(obj, i);
            OpusRankingItem opusRankingItem = new OpusRankingItem();
            opusRankingItem.setHot_value(MSJSONUtil.getString(objitem, "hot_value", null));
            opusRankingItem.setOpusInfo(OpusInfo.getInstance(MSJSONUtil.getJSONObject(objitem, "opus")));
            list.add(opusRankingItem);
        }

        return list;
    }

    public String getHot_value() {
        return hot_value;
    }

    public void setHot_value(String hot_value) {
        this.hot_value = hot_value;
    }

    public OpusInfo getOpusInfo() {
        return opusInfo;
    }

    public void setOpusInfo(OpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }


}
