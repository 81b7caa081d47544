/*
 * Holds a user's profile: ids, nickname, sex, avatar, levels, two balances, author flags and step,
 * VIP end date and image, and other personal strings. Objects come either from the constructors,
 * which keep the field initialisers, or from getInstance, which assigns all 21 fields from a JSON
 * object. Because getInstance passes its own fallbacks, a parsed user and a constructed one can
 * hold different values for the same missing data. TicketCommentInfo nests it as the comment
 * author.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable {

    /** 用户ID */
    private int user_id = -1;
    /** 用户咪咕号 */
    private String migu_mobile = null;
    /** 用户昵称 */
    private String nick_name = null;
    /** 用户性别 */
    private int sex = 1;
    /** 用户的头像地址 */
    private String avatar_url = null;
    /** 用户的类型 */
    private int user_type = 0;
    /** 用户的等级 */
    private int level = 0;
    /** VIP等级 */
    private int vip_level = 0;
    /** 用户的个性签名 */
    private String user_sign = null;
    /** 用户的地址 */
    private String address = null;
    /** 用户的生日 */
    private String birthday = null;
    /** 用户的M币 */
    private int money = 0;
    /** 是否是Q用户 */
    private String isQ;
    /** 用户的M币 */
    private int mobi;
    /** 是否是配音来源的 */
    private String is_author;
    /** 作者配音步骤 */
    private int author_step;
    /** 作者认证状态：0/3 需要认证，1/2 可以创建作品 */
    private int author_stat;
    /** 配音ID */
    private String opus_id;
    /** 作者id */
    private String author_id;

    /**
     * Filled from the vip_end_date key with null as fallback. It stays a string; this class does
     * no date parsing.
     */
    private String vip_end_date;

    /**
     * Filled from the JSON key left_url, not from a key named vip_img.
     */
    private String vip_img;//VIP图片链接地址

    /**
     * 有参构造函数，构建 UserInfo 信息
     */
    public UserInfo(int user_id) {
        // Only user_id comes from the argument; every other field keeps its initialiser, for
        // example sex 1 and level 0.
        this.user_id = user_id;
    }

    public String getVip_end_date() {
        return vip_end_date;
    }

    public void setVip_end_date(String vip_end_date) {
        this.vip_end_date = vip_end_date;
    }

    /**
     * 无参的构造函数，构建 UserInfo 信息 避免没有的时候系统使用默认的构造失败
     */
    public UserInfo() {
    }

    /**
     * Returns null for a null obj. Otherwise it creates the user through the no-arg constructor
     * and then sets all 21 fields, so every initialiser is replaced by the value or fallback read
     * here.
     */
    public static UserInfo getInstance(JSONObject obj) {
        UserInfo info = null;

        if (obj != null) {
            // user_id is read before the object is created and set right after it. Its fallback of
            // -1 matches the field initialiser.
            int userid = MSJSONUtil.getInt(obj, "user_id", -1);
            info = new UserInfo();
            info.setUser_id(userid);
            info.setNick_name(MSJSONUtil.getString(obj, "nick_name", "未知"));
            // The fallback here is -1 although the field initialiser is 1. A parsed user and a
            // constructed one can therefore differ for the same absent sex value.
            info.setSex(MSJSONUtil.getInt(obj, "sex", -1));
            // These strings use null as their fallback, while nick_name uses the placeholder text.
            info.setAvatar_url(MSJSONUtil.getString(obj, "avatar_url", null));
            info.setVip_end_date(MSJSONUtil.getString(obj, "vip_end_date", null));
            info.setUser_type(MSJSONUtil.getInt(obj, "user_type", 0));
            // The fallback of 1 differs from the field initialiser of 0.
            info.setLevel(MSJSONUtil.getInt(obj, "level", 1));
            info.setVip_level(MSJSONUtil.getInt(obj, "vip_level", 0));
            info.setUser_sign(MSJSONUtil.getString(obj, "user_sign", null));
            info.setAddress(MSJSONUtil.getString(obj, "address", null));
            info.setBirthday(MSJSONUtil.getString(obj, "birthday", null));
            info.setMigu_mobile(MSJSONUtil
                    .getString(obj, "migu_mobile", null));
            info.setMoney(MSJSONUtil.getInt(obj, "money", 0));
            // money and mobi are read from separate keys and stored separately, both with 0 as
            // fallback.
            info.setMobi(MSJSONUtil.getInt(obj, "mobi", 0));
            // These flags and the author id are strings with the text "0" as fallback, not ints,
            // so they must be compared as strings.
            info.setIsQ(MSJSONUtil.getString(obj, "isQ", "0"));
            info.setIs_author(MSJSONUtil.getString(obj, "is_author", "0"));
            info.setAuthor_id(MSJSONUtil.getString(obj, "author_id", "0"));
            info.setAuthor_step(MSJSONUtil.getInt(obj, "author_step", 0));
            // The fallback of 0 falls into the needs-verification group given in the author_stat
            // field note.
            info.setAuthor_stat(MSJSONUtil.getInt(obj, "author_stat", 0));
            info.setOpus_id(MSJSONUtil.getString(obj, "opus_id", null));
            info.setVip_img(MSJSONUtil.getString(obj, "left_url", null));


        }

        return info;
    }

    public String getIsQ() {
        return isQ;
    }

    public void setIsQ(String isQ) {
        this.isQ = isQ;
    }

    public int getMobi() {
        return mobi;
    }

    public void setMobi(int mobi) {
        this.mobi = mobi;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getVip_level() {
        return vip_level;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }

    public String getUser_sign() {
        return user_sign;
    }

    public void setUser_sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getMigu_mobile() {
        return migu_mobile;
    }

    public void setMigu_mobile(String migu_mobile) {
        this.migu_mobile = migu_mobile;
    }

    public String getIs_author() {
        return is_author;
    }

    public void setIs_author(String is_author) {
        this.is_author = is_author;
    }

    public String getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(String author_id) {
        this.author_id = author_id;
    }

    public int getAuthor_step() {
        return author_step;
    }

    public void setAuthor_step(int author_step) {
        this.author_step = author_step;
    }

    public int getAuthor_stat() {
        return author_stat;
    }

    public void setAuthor_stat(int author_stat) {
        this.author_stat = author_stat;
    }

    public String getOpus_id() {
        return opus_id;
    }

    public void setOpus_id(String opus_id) {
        this.opus_id = opus_id;
    }

    public String getVip_img() {
        return vip_img;
    }

    public void setVip_img(String vip_img) {
        this.vip_img = vip_img;
    }

    @Override
    public String toString() {
        // Lists every field except author_stat and vip_end_date. Null strings appear as the text
        // null.
        return "UserInfo [user_id=" + user_id + ", migu_mobile=" + migu_mobile
                + ", nick_name=" + nick_name + ", sex=" + sex + ", avatar_url="
                + avatar_url + ", user_type=" + user_type + ", level=" + level
                + ", vip_level=" + vip_level + ", user_sign=" + user_sign
                + ", address=" + address + ", birthday=" + birthday
                + ", money=" + money + ", isQ=" + isQ + ", mobi=" + mobi
                + ", is_author=" + is_author + ", author_step=" + author_step
                + ", opus_id=" + opus_id + ", author_id=" + author_id + ",vip_img="+vip_img+"]";
    }

}
