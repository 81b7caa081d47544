/*
 * Holds one private-message entry: counts of new and all messages, the last message's text and
 * time, and a related user (mess_user). It is parsed from JSON, with the user handed to
 * UserInfo.getInstance. The array factory maps each element through the object factory.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateMessage {
    /**
     * These initializers hold only for messages made with new or parsed from a null object; a
     * present object uses -1 for missing counts and a placeholder string for missing text.
     */
    private int msg_new_nums = 0;
    private int all_nums = 0;
    private String last_msg_cont = null;
    private String last_msg_time = null;
    private UserInfo mess_user;

    /**
     * Returns an empty list, never null, for a null or empty array; otherwise one entry per
     * element, in array order.
     */
    public static List<PrivateMessage> getInstance(JSONArray array) {
        List<PrivateMessage> msgList = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                msgList.add(PrivateMessage.getInstance(MSJSONUtil.getJSONObject(array, i)));
            }
            return msgList;
        }
        return msgList;

    }

    /**
     * Never returns null. A null obj yields 0 counts and null fields, while a present object
     * lacking the counts yields -1, so the two cases can be told apart.
     */
    public static PrivateMessage getInstance(JSONObject obj) {
        PrivateMessage pmsg = new PrivateMessage();
        if (obj != null) {
            pmsg.setMsg_new_nums(MSJSONUtil.getInt(obj, "msg_new_nums", -1));
            pmsg.setAll_nums(MSJSONUtil.getInt(obj, "all_nums", -1));
            pmsg.setLast_msg_cont(MSJSONUtil.getString(obj, "last_msg_cont", "未知"));
            pmsg.setLast_msg_time(MSJSONUtil.getString(obj, "last_msg_time", "未知"));
            pmsg.setMess_user(UserInfo.getInstance(
                    MSJSONUtil.getJSONObject(obj, "mess_user")));
        }
        return pmsg;
    }

    public int getMsg_new_nums() {
        return msg_new_nums;
    }

    public void setMsg_new_nums(int msg_new_nums) {
        this.msg_new_nums = msg_new_nums;
    }

    public int getAll_nums() {
        return all_nums;
    }

    public void setAll_nums(int all_nums) {
        this.all_nums = all_nums;
    }

    public String getLast_msg_cont() {
        return last_msg_cont;
    }

    public void setLast_msg_cont(String last_msg_cont) {
        this.last_msg_cont = last_msg_cont;
    }

    public String getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(String last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public UserInfo getMess_user() {
        return mess_user;
    }

    public void setMess_user(UserInfo mess_user) {
        this.mess_user = mess_user;
    }

}
