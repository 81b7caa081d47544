/*
 * Models one comment left on a ticket: its ids, comment text, posting time and the posting user as
 * a nested UserInfo. The object factory maps JSON keys onto fields and hands the comment_user
 * object to UserInfo.getInstance. The array factory loops over the elements and reuses that same
 * mapping. Both factories return null rather than an empty result when given nothing.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketCommentInfo implements Serializable {

    /**
     * 消息的ID
     */
    private int id;

    /**
     * 合拍活动ID
     */
    private int ticket_id;

    /**
     * 留言内容
     */
    private String mess_count;

    /**
     * 发布用户信息
     */
    private UserInfo comment_user;

    /**
     * 发布时间
     */
    private String insert_time;

    /**
     * Returns null for a null obj. The nested user is built from the comment_user key. Whether it
     * exists depends on UserInfo.getInstance, which returns null when it is given null.
     */
    public static TicketCommentInfo getInstance(JSONObject obj) {
        TicketCommentInfo ticketCommentInfo = null;
        if (null != obj) {
            ticketCommentInfo = new TicketCommentInfo();

            ticketCommentInfo.setId(MSJSONUtil.getInt(obj, "id", -1));
            ticketCommentInfo.setTicket_id(MSJSONUtil
                    .getInt(obj, "ticket_id", -1));
            ticketCommentInfo
                    .setComment_user(UserInfo.getInstance(MSJSONUtil
                            .getJSONObject(obj, "comment_user")));
            ticketCommentInfo.setMess_count(MSJSONUtil.getString(obj,
                    "mess_count", "未知"));
            ticketCommentInfo.setInsert_time(MSJSONUtil.getString(obj,
                    "insert_time", "未知"));
        }

        return ticketCommentInfo;
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array, so callers must
     * null-check. Otherwise the list has one slot per index, in order.
     */
    public static List<TicketCommentInfo> getInstance(JSONArray array) {
        List<TicketCommentInfo> msgList = null;

        if (null != array && array.length() > 0) {
            msgList = new ArrayList<TicketCommentInfo>();

            JSONObject object = null;
            for (int i = 0; i < array.length(); i++) {
                object = MSJSONUtil.getJSONObject(array, i);
                msgList.add(getInstance(object));
            }

            return msgList;
        }

        return msgList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(int ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getMess_count() {
        return mess_count;
    }

    public void setMess_count(String mess_count) {
        this.mess_count = mess_count;
    }

    public UserInfo getComment_user() {
        return comment_user;
    }

    public void setComment_user(UserInfo comment_user) {
        this.comment_user = comment_user;
    }

    public String getInsert_time() {
        return insert_time;
    }

    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }
}
