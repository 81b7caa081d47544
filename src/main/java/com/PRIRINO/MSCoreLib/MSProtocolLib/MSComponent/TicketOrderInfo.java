/*
 * Summarises a ticket purchase: internal trade number, ticket count, ticket name, activity time,
 * status and total fee. The object factory maps JSON keys onto these fields, and the array factory
 * applies it to each element in order.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketOrderInfo {

    /** 内部交易号 */
    private int trade_no;
    /** 购买合拍票据数量 */
    private int ticket_acount;
    /** 合拍票据名称 */
    private String ticket_name;
    /** 活动时间 */
    private String activity_time;
    /** 状态 */
    private int stat;
    /** 消费总金额 */
    private String total_fee;

    /**
     * Returns null for a null obj. The int fields are given -1 as fallback, and the name and time
     * are given the placeholder text.
     */
    public static TicketOrderInfo getInstance(JSONObject obj) {
        TicketOrderInfo orderInfo = null;

        if (null != obj) {
            orderInfo = new TicketOrderInfo();
            orderInfo.setTrade_no(MSJSONUtil.getInt(obj, "trade_no", -1));
            // The key is spelled ticket_acount, matching the field name. A -1 here is the
            // fallback, not a count.
            orderInfo.setTicket_acount(MSJSONUtil.getInt(obj, "ticket_acount",
                    -1));
            orderInfo.setTicket_name(MSJSONUtil.getString(obj, "ticket_name",
                    "未知"));
            orderInfo.setActivity_time(MSJSONUtil.getString(obj,
                    "activity_time", "未知"));
            // total_fee is kept as a string with null as its fallback. Callers must handle a null
            // fee and parse the string themselves before doing arithmetic.
            orderInfo.setTotal_fee(MSJSONUtil.getString(obj, "total_fee", null));
            orderInfo.setStat(MSJSONUtil.getInt(obj, "stat", -1));
        }

        return orderInfo;
    }

    /**
     * Returns null, not an empty list, when the array is null or empty; otherwise one entry per
     * element.
     */
    public static List<TicketOrderInfo> getInstance(JSONArray array) {
        List<TicketOrderInfo> msgList = null;

        if (null != array && array.length() > 0) {
            msgList = new ArrayList<TicketOrderInfo>();

            JSONObject object = null;
            for (int i = 0; i < array.length(); i++) {
                object = MSJSONUtil.getJSONObject(array, i);
                msgList.add(getInstance(object));
            }

            return msgList;
        }

        return msgList;
    }

    public int getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(int trade_no) {
        this.trade_no = trade_no;
    }

    public int getTicket_acount() {
        return ticket_acount;
    }

    public void setTicket_acount(int ticket_acount) {
        this.ticket_acount = ticket_acount;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public void setActivity_time(String activity_time) {
        this.activity_time = activity_time;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }
}
