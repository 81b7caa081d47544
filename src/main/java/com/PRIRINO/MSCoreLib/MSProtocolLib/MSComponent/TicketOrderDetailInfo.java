/*
 * Carries one line of a ticket order: id, ticket name, ticket id, activity time, validation code,
 * status and two prices. A JSON object is mapped field by field, and the array overload repeats
 * that mapping for each element. Both factories return null when there is nothing to read.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketOrderDetailInfo {

    /**
     * ID
     * */
    private int id;
    /**
     * 票据名称
     * */
    private String ticket_name;
    /**
     * 活动时间
     * */
    private String activity_time;
    /**
     * 验证码
     * */
    private String validate_code;
    /**
     * 状态
     * */
    private int stat;
    /**
     * 原价
     * */
    private int price;
    /**
     * 折后价
     * */
    private int discount_price;
    /**
     * 票据ID
     * */
    private int ticket_id;

    /**
     * Returns null for a null obj. Every int field is given -1 as its fallback and every string
     * the shared placeholder text. A -1 in stat, price or an id can therefore come from that
     * fallback rather than from the data.
     */
    public static TicketOrderDetailInfo getInstance(JSONObject obj) {
        TicketOrderDetailInfo detailInfo = null;

        if (null != obj) {
            detailInfo = new TicketOrderDetailInfo();
            detailInfo.setId(MSJSONUtil.getInt(obj, "id", -1));
            detailInfo.setTicket_name(MSJSONUtil
                    .getString(obj, "ticket_name", "未知"));
            detailInfo.setActivity_time(MSJSONUtil.getString(obj,
                    "activity_time", "未知"));
            detailInfo.setValidate_code(MSJSONUtil.getString(obj,
                    "validate_code", "未知"));
            detailInfo.setStat(MSJSONUtil.getInt(obj, "stat", -1));
            // Prices here are read directly as ints, unlike TicketInfo, which parses float prices
            // from strings. A price of -1 is the fallback value, not an amount.
            detailInfo.setPrice(MSJSONUtil.getInt(obj, "price", -1));
            detailInfo.setDiscount_price(MSJSONUtil.getInt(obj,
                    "discount_price", -1));
            detailInfo.setTicket_id(MSJSONUtil.getInt(obj, "ticket_id", -1));
        }
        return detailInfo;
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array. A 2-element array gives a
     * 2-entry list in the same order.
     */
    public static List<TicketOrderDetailInfo> getInstance(JSONArray array) {
        List<TicketOrderDetailInfo> msgList = null;

        if (null != array && array.length() > 0) {
            msgList = new ArrayList<TicketOrderDetailInfo>();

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

    public String getValidate_code() {
        return validate_code;
    }

    public void setValidate_code(String validate_code) {
        this.validate_code = validate_code;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(int discount_price) {
        this.discount_price = discount_price;
    }

    public int getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(int ticket_id) {
        this.ticket_id = ticket_id;
    }

}
