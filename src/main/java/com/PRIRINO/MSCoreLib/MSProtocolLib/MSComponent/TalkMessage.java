/*
 * Holds one chat message (message id, sender id, receiver id, text and insert time) and builds it
 * from JSON given as one object or as an array. The array overload reads each element through
 * MSJSONUtil and passes it to the object overload, so both paths fill the fields the same way.
 * Unlike the ticket classes beside it, neither factory returns null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天消息数据结构体
 * 
 */
public class TalkMessage {

    /** 消息的ID */
    private int mess_id;
    /** 消息发送用户ID */
    private int from_user_id;
    /** 消息接收用户ID */
    private int to_user_id;
    /** 消息内容 */
    private String mess_cont;
    /** 消息插入时间 */
    private String insert_time;

    /**
     * Always returns a list, never null. A null or empty array gives an empty list; otherwise
     * there is one message per index, in array order, so a 3-element array gives 3 messages.
     */
    public static List<TalkMessage> getInstance(JSONArray array) {
        List<TalkMessage> msgList = new ArrayList<TalkMessage>();
        if (null != array && array.length() > 0) {
            JSONObject object = null;
            for (int i = 0; i < array.length(); i++) {
                object = MSJSONUtil.getJSONObject(array, i);
                msgList.add(getInstance(object));
            }
            return msgList;
        }
        return msgList;
    }

    /**
     * Returns a new instance even when obj is null; the ints then stay 0 and the strings stay
     * null. For a non-null obj the fallbacks passed are -1 for ids and the placeholder text for
     * strings.
     */
    public static TalkMessage getInstance(JSONObject obj) {
        TalkMessage tmsg = new TalkMessage();
        if (null != obj) {

            tmsg.setTo_user_id(MSJSONUtil.getInt(obj, "to_user_id", -1));
            tmsg.setFrom_user_id(MSJSONUtil.getInt(obj, "from_user_id", -1));
            tmsg.setMess_id(MSJSONUtil.getInt(obj, "mess_id", -1));

            tmsg.setMess_cont(MSJSONUtil.getString(obj, "mess_cont", "未知"));
            tmsg.setInsert_time(MSJSONUtil.getString(obj, "insert_time", "未知"));
        }
        return tmsg;
    }

    public int getMess_id() {
        return mess_id;
    }

    public void setMess_id(int mess_id) {
        this.mess_id = mess_id;
    }

    public int getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }

    public int getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getMess_cont() {
        return mess_cont;
    }

    public void setMess_cont(String mess_cont) {
        this.mess_cont = mess_cont;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }
}
