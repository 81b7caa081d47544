/*
 * Represents one follow relation between two users, with the followed user's profile nested
 * inside, built from JSON. getInstance(JSONArray) maps each element through
 * getInstance(JSONObject). That method fills the fields through setters and passes the
 * meAttent_users object to UserInfo.getInstance. Unlike ContentInfo and the emoji classes, neither
 * parser returns null: a null or empty array gives an empty list, and a null object gives a blank
 * instance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FocusAndFans {

    private int atten_id;//关注主键id
    private int from_user_id;//粉丝用户Id,即我
    private int is_myatt;//非空,固定1,也就是我已关注
    private int to_user_id;//任意非空,我关注的用户id
    private int is_atten_eachother;//非空,固定0,不是互相关注
    private int is_new;// 只关注用到,即互关为2,单单关注为1,
    private String insert_time;//只关注用到
    /**
     * Filled from the JSON key meAttent_users, which is plural, not from a key named
     * meAttent_user.
     */
    private UserInfo meAttent_user;//对应to_user_id用户
    
    
    public FocusAndFans() {
        super();
    }
    
    /**
     * Stores the given UserInfo reference as is; the caller and this object then share the same
     * profile instance.
     */
    public FocusAndFans(int atten_id, int from_user_id, int is_myatt,
            int to_user_id, int is_atten_eachother, int is_new,
            String insert_time, UserInfo meAttent_user) {
        super();
        this.atten_id = atten_id;
        this.from_user_id = from_user_id;
        this.is_myatt = is_myatt;
        this.to_user_id = to_user_id;
        this.is_atten_eachother = is_atten_eachother;
        this.is_new = is_new;
        this.insert_time = insert_time;
        this.meAttent_user = meAttent_user;
    }

    /**
     * 关注和粉丝列表
     * 
     * @param array
     * @return
     */
    public static List<FocusAndFans> getInstance(JSONArray array) {
        // The list is created before the check, so a null or empty array returns an empty list,
        // never null.
        List<FocusAndFans> msgList = new ArrayList<FocusAndFans>();
        if ((array != null) && (array.length() > 0)) {
            for (int i = 0; i < array.length(); i++) {
                msgList.add(FocusAndFans.getInstance(MSJSONUtil.getJSONObject(array, i)));
            }
            return msgList;
        }
        return msgList;
    }

    public static FocusAndFans getInstance(JSONObject obj) {
        // Created before the null check, so a null object yields an instance whose ints are 0 and
        // references null. This differs from the -1 defaults applied when the object is present,
        // so a missing object and a missing key can be told apart by id: 0 versus -1.
        FocusAndFans focusAndFans = new FocusAndFans();
        if (obj != null) {
            focusAndFans.setAtten_id(MSJSONUtil.getInt(obj, "atten_id", -1));
            focusAndFans.setFrom_user_id(MSJSONUtil.getInt(obj, "from_user_id", -1));
            focusAndFans.setIs_myatt(MSJSONUtil.getInt(obj, "is_myatt", -1));
            focusAndFans.setTo_user_id(MSJSONUtil.getInt(obj, "to_user_id", -1));
            focusAndFans.setIs_atten_eachother(MSJSONUtil.getInt(obj, "is_atten_eachother", -1));
            focusAndFans.setIs_new(MSJSONUtil.getInt(obj, "is_new", -1));
            focusAndFans.setInsert_time(MSJSONUtil.getString(obj, "insert_time", null));
            // The nested object comes from the "meAttent_users" key, and whatever
            // UserInfo.getInstance returns for it is stored unchanged.
            focusAndFans.setMeAttent_user(UserInfo.getInstance(MSJSONUtil.getJSONObject(obj, "meAttent_users")));
        }
        return focusAndFans;
    }

    public int getAtten_id() {
        return atten_id;
    }
    public void setAtten_id(int atten_id) {
        this.atten_id = atten_id;
    }
    public int getFrom_user_id() {
        return from_user_id;
    }
    public void setFrom_user_id(int from_user_id) {
        this.from_user_id = from_user_id;
    }
    public int getIs_myatt() {
        return is_myatt;
    }
    public void setIs_myatt(int is_myatt) {
        this.is_myatt = is_myatt;
    }
    public int getTo_user_id() {
        return to_user_id;
    }
    public void setTo_user_id(int to_user_id) {
        this.to_user_id = to_user_id;
    }
    public int getIs_atten_eachother() {
        return is_atten_eachother;
    }
    public void setIs_atten_eachother(int is_atten_eachother) {
        this.is_atten_eachother = is_atten_eachother;
    }
    public int getIs_new() {
        return is_new;
    }
    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
    public String getInsert_time() {
        return insert_time;
    }
    public void setInsert_time(String insert_time) {
        this.insert_time = insert_time;
    }
    public UserInfo getMeAttent_user() {
        return meAttent_user;
    }
    public void setMeAttent_user(UserInfo meAttent_user) {
        this.meAttent_user = meAttent_user;
    }
    
    
}
