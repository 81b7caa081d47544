/*
 * Holds one opus record from a JSON response and builds it, or a list of them, from org.json
 * values through MSJSONUtil lookups that each carry their own default. The object factory creates
 * a fresh record and fills it through its setters. Once the record has an id above -1, it is
 * passed to MSOPUSCache.appendOpus, so parsing also feeds that shared cache. The array factory
 * runs the object factory once per element. The rest are getters, setters, toString and two
 * helpers that turn class_id into a single id or a dash-joined string.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.cache.MSOPUSCache;
import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpusInfo implements Serializable {
    /**
     * Pinned to 1, so Java serialization keeps reading stored instances after the field set
     * changes; on read, added fields take their Java defaults, not the initializers below.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These initializers only matter for records made with new OpusInfo() and filled by hand,
     * because getInstance(JSONObject) overwrites them through setters with its own defaults, some
     * of them different: down_times starts at 2 here but its parse default is 0, is_payed_modou 1
     * against 0, recommend_type 1 against 0.
     */
    private int vote = 0;
    private int opus_id = -1;
    private String opus_name = null;
    private String first_char = null;
    private int author_id = -1;
    private String author_name = null;
    /**
     * Public, and also returned as-is by getClass_id, so callers share this very array; records
     * parsed with opus_type 2 hold a one-slot array containing 0.
     */
    public int[] class_id = null;
    private int attr_area = 3;
    private int attr_seri = 2;
    private double mark = 8;
    private String last_reg_name = null;
    private String last_reg_time = null;
    private String last_seri_uptime = null;
    private int down_times = 2;
    private int modou_nums = 0;
    private int is_payed_modou = 1;
    private int opus_type = 1;
    private String cover_url = null;
    private int recommend_type = 1;
    private int open_type = 0;
    private String open_url = null;
    /**
     * last_read_cname, last_read_time, last_read_cid and ifUpdate, like isSelect and clickCount
     * below, are never set by getInstance and keep these values until a setter is called.
     */
    private String last_read_cname = null;
    private String last_read_time = null;
    private int last_read_cid = 0;
    private int ifUpdate = 0;
    private int is_mac = 0;
    private int zone_id = 0;
    /**
     * Fields from here on have no initializer and start at 0, null or false.
     */
    private int provinceid;
    private String school_name;
    private int is_orig;
    private int is_first;
    private int is_only;
    private int read_forward;
    private String opus_des;
    private boolean isSelect;
    private int  clickCount;
    private int is_vip;//是否为vip作品
    private int is_pay;//是否为付费作品
    private int pay_type;
    private int stat;
    private int poststar_num;
    private int comment_num;
    private int total_money;//累计收益

    /**
     * Returns null rather than an empty list when the array is null or empty, so callers must
     * null-check. Otherwise elements are parsed in order; an element the helper yields as null
     * becomes a null entry, and each record with an id above -1 is also pushed to the cache.
     */
    public static ArrayList<OpusInfo> getInstance(JSONArray obj) {
        if (obj == null || obj.length() <= 0)
            return null;
        ArrayList<OpusInfo> list = new ArrayList<>();
        for (int i = 0; i < obj.length(); i++) {
            list.add(OpusInfo.getInstance(MSJSONUtil.getJSONObject(obj, i)));
        }
        return list;
    }

    /**
     * Returns null only for a null obj; any other object gives a record even if every key is
     * missing, each field taking the default passed to MSJSONUtil. opus_type is read first because
     * it decides the shape of class_id.
     */
    public static OpusInfo getInstance(JSONObject obj) {
        OpusInfo info = null;
        if (obj != null) {
            int[] list = null;
            int opus_type = MSJSONUtil.getInt(obj, "opus_type", 1);
            JSONArray arr = MSJSONUtil.getJSONArray(obj, "class_id");

            // Type 2 ignores any class_id array and gets new int[1], whose only slot is 0, so
            // getClassId returns 0 and getClassIds returns "0" for such records.
            if (opus_type == 2) {
                list = new int[1];
            } else if (arr != null) {
                list = new int[arr.length()];
                for (int j = 0; j < arr.length(); j++) {
                    list[j] = MSJSONUtil.getInt(arr, j, 0);
                }
            }
            String last_reg_time = MSJSONUtil.getString(obj, "last_reg_time", null);
            int opusid = MSJSONUtil.getInt(obj, "opus_id", -1);
            info = new OpusInfo();
            info.setOpus_id(opusid);
            info.setOpus_name(MSJSONUtil.getString(obj, "opus_name", null));
            // The JSON key is vote_times, stored under vote.
            info.setVote(MSJSONUtil.getInt(obj, "vote_times", 0));
            info.setFirst_char(MSJSONUtil.getString(obj, "first_char", "X"));
            info.setAuthor_id(MSJSONUtil.getInt(obj, "author_id", -1));
            // Author name gets a fixed placeholder string as its default instead of null, just as
            // first_char gets "X".
            info.setAuthor_name(MSJSONUtil.getString(obj, "author_name", "佚名"));
            info.setClass_id(list);
            info.setAttr_area(MSJSONUtil.getInt(obj, "attr_area", 3));
            info.setAttr_seri(MSJSONUtil.getInt(obj, "attr_seri", 2));
            info.setMark(MSJSONUtil.getDouble(obj, "mark", 8.0));
            info.setPoststar_num(MSJSONUtil.getInt(obj, "poststar_num", 0));
            info.setComment_num(MSJSONUtil.getInt(obj, "comment_num", 0));
            info.setLast_reg_name(MSJSONUtil.getString(obj, "last_reg_name", null));
            info.setStat(MSJSONUtil.getInt(obj, "stat", 0));
            info.setLast_reg_time(last_reg_time);
            info.setLast_seri_uptime(MSJSONUtil.getString(obj, "last_seri_uptime", null));
            info.setDown_times(MSJSONUtil.getInt(obj, "down_times", 0));
            info.setModou_nums(MSJSONUtil.getInt(obj, "modou_nums", 0));
            info.setIs_payed_modou(MSJSONUtil.getInt(obj, "is_payed_modou", 0));
            // Set from the same local value that chose the class_id shape above, so the two agree.
            info.setOpus_type(opus_type);
            info.setCover_url(MSJSONUtil.getString(obj, "cover_url", null));
            info.setIs_mac(MSJSONUtil.getInt(obj, "is_mac", 0));
            info.setZone_id(MSJSONUtil.getInt(obj, "zone_id", 0));
            info.setProvinceid(MSJSONUtil.getInt(obj, "provinceid", 0));
            info.setSchool_name(MSJSONUtil.getString(obj, "school_name", null));
            info.setIs_first(MSJSONUtil.getInt(obj, "is_first", 0));
            info.setIs_orig(MSJSONUtil.getInt(obj, "is_orig", 0));
            info.setIs_only(MSJSONUtil.getInt(obj, "is_only", 0));
            info.setRead_forward(MSJSONUtil.getInt(obj, "read_forward", 0));
            info.setOpus_des(MSJSONUtil.getString(obj, "opus_des", null));
            info.setRecommend_type(MSJSONUtil.getInt(obj, "recommend_type", 0));
            info.setOpen_type(MSJSONUtil.getInt(obj, "open_type", 0));
            info.setOpen_url(MSJSONUtil.getString(obj, "open_url", null));
            info.setIs_vip(MSJSONUtil.getInt(obj, "is_vip", 0));
            info.setIs_pay(MSJSONUtil.getInt(obj, "is_pay", 0));
            info.setPay_type(MSJSONUtil.getInt(obj, "pay_type", 0));
            info.setTotal_money(MSJSONUtil.getInt(obj, "total_money", 0));
            // -1 is the default when opus_id is absent, so such a record is still returned but not
            // cached. The cache call comes after every setter, so the record it receives is
            // already filled.
            if (info.getOpus_id() > -1) {
                MSOPUSCache.appendOpus(info);
            }
        }
        return info;
    }

    /**
     * Selection flag held only in memory; getInstance never sets it, so it starts false.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    /**
     * Appends each id followed by a dash, then cuts the last character: {3, 7} builds "3-7-" and
     * returns "3-7", and {5} gives "5". A null or empty class_id gives an empty string.
     */
    public String getClassIds() {
        if (class_id != null && class_id.length > 0) {
            StringBuffer strbuffer = new StringBuffer();
            for (int i = 0; i < class_id.length; i++) {
                strbuffer.append(class_id[i] + "-");
            }
            return strbuffer.substring(0, strbuffer.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * First class id, or -1 when class_id is null or empty.
     */
    public int getClassId() {
        return class_id == null || class_id.length == 0 ? -1 : class_id[0];
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public int getOpus_id() {
        return opus_id;
    }

    public void setOpus_id(int opus_id) {
        this.opus_id = opus_id;
    }

    public String getOpus_name() {
        return opus_name;
    }

    public void setOpus_name(String opus_name) {
        this.opus_name = opus_name;
    }

    public String getFirst_char() {
        return first_char;
    }

    public void setFirst_char(String first_char) {
        this.first_char = first_char;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    /**
     * Returns the stored array itself, so writes through it change this record.
     */
    public int[] getClass_id() {
        return class_id;
    }

    public void setClass_id(int[] class_id) {
        this.class_id = class_id;
    }

    public int getAttr_area() {
        return attr_area;
    }

    public void setAttr_area(int attr_area) {
        this.attr_area = attr_area;
    }

    public int getAttr_seri() {
        return attr_seri;
    }

    public void setAttr_seri(int attr_seri) {
        this.attr_seri = attr_seri;
    }

    public double getMark() {
        return mark;
    }

    public void setMark(double mark) {
        this.mark = mark;
    }

    public int getPoststar_num() {
        return poststar_num;
    }

    public void setPoststar_num(int poststar_num) {
        this.poststar_num = poststar_num;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getLast_reg_name() {
        return last_reg_name;
    }

    public void setLast_reg_name(String last_reg_name) {
        this.last_reg_name = last_reg_name;
    }

    public String getLast_reg_time() {
        return last_reg_time;
    }

    public void setLast_reg_time(String last_reg_time) {
        this.last_reg_time = last_reg_time;
    }

    public String getLast_seri_uptime() {
        return last_seri_uptime;
    }

    public void setLast_seri_uptime(String last_seri_uptime) {
        this.last_seri_uptime = last_seri_uptime;
    }

    public int getDown_times() {
        return down_times;
    }

    public void setDown_times(int down_times) {
        this.down_times = down_times;
    }

    public int getModou_nums() {
        return modou_nums;
    }

    public void setModou_nums(int modou_nums) {
        this.modou_nums = modou_nums;
    }

    public int getIs_payed_modou() {
        return is_payed_modou;
    }

    public void setIs_payed_modou(int is_payed_modou) {
        this.is_payed_modou = is_payed_modou;
    }

    public int getOpus_type() {
        return opus_type;
    }

    public void setOpus_type(int opus_type) {
        this.opus_type = opus_type;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public int getRecommend_type() {
        return recommend_type;
    }

    public void setRecommend_type(int recommend_type) {
        this.recommend_type = recommend_type;
    }

    public String getLast_read_cname() {
        return last_read_cname;
    }

    public void setLast_read_cname(String last_read_cname) {
        this.last_read_cname = last_read_cname;
    }

    public String getLast_read_time() {
        return last_read_time;
    }

    public void setLast_read_time(String last_read_time) {
        this.last_read_time = last_read_time;
    }

    public int getLast_read_cid() {
        return last_read_cid;
    }

    public void setLast_read_cid(int last_read_cid) {
        this.last_read_cid = last_read_cid;
    }

    public int getOpen_type() {
        return open_type;
    }

    public void setOpen_type(int open_type) {
        this.open_type = open_type;
    }

    public String getOpen_url() {
        return open_url;
    }

    public void setOpen_url(String open_url) {
        this.open_url = open_url;
    }

    public int getIfUpdate() {
        return ifUpdate;
    }

    public void setIfUpdate(int ifUpdate) {
        this.ifUpdate = ifUpdate;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public int getIs_mac() {
        return is_mac;
    }

    public void setIs_mac(int is_mac) {
        this.is_mac = is_mac;
    }

    public int getZone_id() {
        return zone_id;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    public int getProvinceid() {
        return provinceid;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public int getIs_orig() {
        return is_orig;
    }

    public void setIs_orig(int is_orig) {
        this.is_orig = is_orig;
    }

    public int getIs_first() {
        return is_first;
    }

    public void setIs_first(int is_first) {
        this.is_first = is_first;
    }

    public int getIs_only() {
        return is_only;
    }

    public void setIs_only(int is_only) {
        this.is_only = is_only;
    }

    public int getRead_forward() {
        return read_forward;
    }

    public void setRead_forward(int read_forward) {
        this.read_forward = read_forward;
    }

    public String getOpus_des() {
        return opus_des;
    }

    public void setOpus_des(String opus_des) {
        this.opus_des = opus_des;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getTotal_money() {
        return total_money;
    }

    public void setTotal_money(int total_money) {
        this.total_money = total_money;
    }

    /**
     * Lists every field; class_id goes through Arrays.toString, so a null array prints as null.
     */
    @Override
    public String toString() {
        return "OpusInfo [vote=" + vote + ", opus_id=" + opus_id + ", opus_name=" + opus_name + ", first_char="
                + first_char + ", author_id=" + author_id + ", author_name=" + author_name + ", class_id="
                + Arrays.toString(class_id) + ", attr_area=" + attr_area + ", attr_seri=" + attr_seri + ", stat=" + stat + ", mark=" + mark
                + ", poststar_num=" + poststar_num + ", comment_num=" + comment_num + ", last_reg_name="
                + last_reg_name + ", last_reg_time=" + last_reg_time + ", last_seri_uptime=" + last_seri_uptime
                + ", down_times=" + down_times + ", modou_nums=" + modou_nums + ", is_payed_modou=" + is_payed_modou
                + ", opus_type=" + opus_type + ", cover_url=" + cover_url + ", recommend_type=" + recommend_type
                + ", open_type=" + open_type + ", open_url=" + open_url + ", last_read_cname=" + last_read_cname
                + ", last_read_time=" + last_read_time + ", last_read_cid=" + last_read_cid + ", ifUpdate="
                + ifUpdate + ", is_mac=" + is_mac + ", zone_id=" + zone_id + ", provinceid=" + provinceid
                + ", school_name=" + school_name + ", is_orig=" + is_orig + ", is_first=" + is_first + ", is_only="
                + is_only + ", read_forward=" + read_forward + ", opus_des=" + opus_des + ", isSelect=" + isSelect + ", clickCount=" + clickCount + ", is_vip="
                + is_vip + ", is_pay=" + is_pay + ", pay_type=" + pay_type+ ", total_money=" + total_money + "]";
    }
}
