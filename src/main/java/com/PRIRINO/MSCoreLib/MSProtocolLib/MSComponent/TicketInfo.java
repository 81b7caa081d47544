/*
 * Describes a ticketed event: name, picture path, original and discounted prices, place, time,
 * notice, description, purchase-limit flag, push detail text and a linked OpusInfo. The object
 * factory maps JSON keys onto fields and builds the nested work from the opus key through
 * OpusInfo.getInstance. The array factory applies that mapping to each element. The field
 * promtson_id can be reached through two accessor pairs, Channel_id and Promtson_id, and the
 * factory writes it through setChannel_id.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TicketInfo implements Serializable {

    /**
     * 合拍活动ID
     * */
    private int ticket_id;
    /**
     * 作品
     * */
    private OpusInfo opusInfo;

    /**
     * 节目ID
     */
    private int promtson_id;
    /**
     * 票据名称
     */
    private String ticket_name;
    /**
     * 票据图片
     */
    private String pic_path;
    /**
     * 原价
     */
    private float price;
    /**
     * 折后价
     */
    private float discount_price;
    /**
     * 活动地址
     */
    private String address;
    /**
     * 活动时间
     */
    private String activity_time;
    /**
     * 购买须知
     */
    private String notice;

    /**
     * 活动介绍
     */
    private String des;
    /**
     * 是否限购，0不限购
     */
    private int isLimit;

    /**
     * Filled from the push_content_detail key, not from a key with its own name. Its fallback is
     * an empty string rather than the placeholder used for the other text fields.
     */
    private String contentDetail;

    /**
     * Returns null when obj is null; otherwise returns a new instance with every field set from
     * its key.
     */
    public static TicketInfo getInstance(JSONObject obj) {
        TicketInfo info = null;

        if (null != obj) {
            info = new TicketInfo();
            info.setTicket_id(MSJSONUtil.getInt(obj, "ticket_id", -1));

            info.setOpusInfo(OpusInfo.getInstance(MSJSONUtil.getJSONObject(obj,
                    "opus")));

            // promtson_id is stored through setChannel_id, and getPromtson_id returns the same
            // value.
            info.setChannel_id(MSJSONUtil.getInt(obj, "promtson_id", -1));
            info.setTicket_name(MSJSONUtil.getString(obj, "ticket_name", "未知"));
            info.setPic_path(MSJSONUtil.getString(obj, "pic_path", "未知"));
            // Prices are read as strings and converted with Float.valueOf. A JSON value of "12.5"
            // becomes 12.5f and the fallback "0" becomes 0.0f. Text that is not a valid float
            // throws NumberFormatException and aborts the whole parse, including the fields after
            // this one.
            info.setPrice(Float.valueOf(MSJSONUtil.getString(obj, "price", "0")));
            info.setDiscount_price(Float.valueOf(MSJSONUtil.getString(obj,
                    "discount_price", "0")));

            info.setAddress(MSJSONUtil.getString(obj, "address", "未知"));
            info.setActivity_time(MSJSONUtil.getString(obj, "activity_time",
                    "未知"));
            info.setNotice(MSJSONUtil.getString(obj, "notice", "未知"));
            info.setDes(MSJSONUtil.getString(obj, "des", "未知"));
            // The JSON key is the lowercase islimit while the field is isLimit. The fallback is 0,
            // which the field note calls unlimited.
            info.setIsLimit(MSJSONUtil.getInt(obj, "islimit", 0));
            info.setContentDetail(MSJSONUtil.getString(obj,
                    "push_content_detail", ""));
        }

        return info;
    }

    /**
     * Returns null for a null or empty array; otherwise one entry per element, in array order.
     */
    public static List<TicketInfo> getInstance(JSONArray array) {
        List<TicketInfo> msgList = null;

        if (null != array && array.length() > 0) {
            msgList = new ArrayList<TicketInfo>();

            JSONObject object = null;
            for (int i = 0; i < array.length(); i++) {
                object = MSJSONUtil.getJSONObject(array, i);
                msgList.add(getInstance(object));
            }

            return msgList;
        }

        return msgList;
    }

    public int getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(int ticket_id) {
        this.ticket_id = ticket_id;
    }

    /**
     * Alias accessors for promtson_id, identical to getPromtson_id and setPromtson_id.
     */
    public int getChannel_id() {
        return promtson_id;
    }

    public void setChannel_id(int promtson_id) {
        this.promtson_id = promtson_id;
    }

    public String getTicket_name() {
        return ticket_name;
    }

    public void setTicket_name(String ticket_name) {
        this.ticket_name = ticket_name;
    }

    public String getPic_path() {
        return pic_path;
    }

    public void setPic_path(String pic_path) {
        this.pic_path = pic_path;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(float discount_price) {
        this.discount_price = discount_price;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getActivity_time() {
        return activity_time;
    }

    public void setActivity_time(String activity_time) {
        this.activity_time = activity_time;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public OpusInfo getOpusInfo() {
        return opusInfo;
    }

    public void setOpusInfo(OpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }

    public int getPromtson_id() {
        return promtson_id;
    }

    public void setPromtson_id(int promtson_id) {
        this.promtson_id = promtson_id;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public String getContentDetail() {
        return contentDetail;
    }

    public void setContentDetail(String contentDetail) {
        this.contentDetail = contentDetail;
    }

    @Override
    public String toString() {
        // Concatenates every field. opusInfo appears through its own toString, or as the text null
        // when it is absent.
        return "TicketInfo [ticket_id=" + ticket_id + ", opusInfo=" + opusInfo
                + ", promtson_id=" + promtson_id + ", ticket_name="
                + ticket_name + ", pic_path=" + pic_path + ", price=" + price
                + ", discount_price=" + discount_price + ", address="
                + address + ", activity_time=" + activity_time + ", notice="
                + notice + ", des=" + des + ", isLimit=" + isLimit
                + ", contentDetail=" + contentDetail + "]";
    }

}
