/*
 * Represents one comment on a game entry, with the commenter's profile nested, built from JSON.
 * getInstance(JSONArray) maps each element through getInstance(JSONObject), which sets the id,
 * time and content and passes the advert_comment_user object to UserInfo.getInstance. Neither
 * parser returns null: a null or empty array gives an empty list, and a null object gives a blank
 * instance.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameComment implements  Serializable  {
    private int advert_comment_id;//游戏评论id
    private UserInfo advert_comment_user;//评论人信息
    private String advert_comment_time;//评论日期
    private String advert_comment_content;//评论内容

    /**
     * Stores the given UserInfo reference without copying it, so changes to that object show
     * through this comment.
     */
    public GameComment(int advert_comment_id, UserInfo advert_comment_user,
            String advert_comment_time, String advert_comment_content) {
        super();
        this.advert_comment_id = advert_comment_id;
        this.advert_comment_user = advert_comment_user;
        this.advert_comment_time = advert_comment_time;
        this.advert_comment_content = advert_comment_content;
    }

    public GameComment() {
        super();
    }

    /**
     * 转化成列表格式
     * @param array1
     * @return
     */
    public static List<GameComment> getInstance(JSONArray array1) {
        // Created before the check, so the method returns an empty list for a null or empty array
        // instead of null.
        List<GameComment> list = new ArrayList<GameComment>();
        if ((array1 != null) && (array1.length() > 0)) {
            for (int i = 0; i < array1.length(); i++) {
                // One entry per index, in array order; each entry is non-null because
                // getInstance(JSONObject) always creates an instance.
                list.add(GameComment.getInstance(MSJSONUtil
                        .getJSONObject(array1, i)));
            }
            return list;
        }
        return list;
    }

    /**
     * 转化成游戏评论bean
     * @param obj
     * @return
     */
    public static GameComment getInstance(JSONObject obj) {
        // For a null object the id stays 0 and the user, time and content stay null. When the
        // object is present but lacks advert_comment_id, the id is -1 instead.
        GameComment gameComment = new GameComment();
        if (obj != null) {
            gameComment.setAdvert_comment_id(MSJSONUtil.getInt(obj,
                    "advert_comment_id", -1));
            // The nested user profile is built from the advert_comment_user key; the result of
            // UserInfo.getInstance is stored unchanged.
            gameComment
                    .setAdvert_comment_user(UserInfo.getInstance(MSJSONUtil
                            .getJSONObject(obj,
                                    "advert_comment_user")));
            gameComment.setAdvert_comment_time(MSJSONUtil.getString(obj,
                    "advert_comment_time", null));
            gameComment.setAdvert_comment_content(MSJSONUtil.getString(obj,
                    "advert_comment_content", null));
        }
        return gameComment;
    }


    public int getAdvert_comment_id() {
        return advert_comment_id;
    }

    public void setAdvert_comment_id(int advert_comment_id) {
        this.advert_comment_id = advert_comment_id;
    }

    public UserInfo getAdvert_comment_user() {
        return advert_comment_user;
    }

    public void setAdvert_comment_user(UserInfo advert_comment_user) {
        this.advert_comment_user = advert_comment_user;
    }

    public String getAdvert_comment_time() {
        return advert_comment_time;
    }

    public void setAdvert_comment_time(String advert_comment_time) {
        this.advert_comment_time = advert_comment_time;
    }

    public String getAdvert_comment_content() {
        return advert_comment_content;
    }

    public void setAdvert_comment_content(String advert_comment_content) {
        this.advert_comment_content = advert_comment_content;
    }

}
