/*
 * Holds one post-star entry: its id, the posting user, time text, a mark and text content. It is
 * parsed from JSON, with the nested user handed to UserInfo.getInstance. The array factory maps
 * each element through the object factory, and neither factory returns null.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostStar {
    private int poststar_id;
    private UserInfo post_user;
    private String time;
    private int post_star_mark;
    private String post_content;

    public PostStar(
            int poststar_id, UserInfo post_user,
            String time,
            int post_star_mark, String post_content) {
        super();
        this.poststar_id = poststar_id;
        this.post_user = post_user;
        this.time = time;
        this.post_star_mark = post_star_mark;
        this.post_content = post_content;
    }

    public PostStar() {
    }

    /**
     * Returns an empty list, not null, for a null or empty array. Each element passes through
     * getInstance(JSONObject), so an element the helper yields as null becomes a PostStar with
     * default fields instead of a null entry.
     */
    public static List<PostStar> getInstance(JSONArray array) {
        List<PostStar> postStars = new ArrayList<>();
        if (array != null && array.length() > 0) {

            for (int i = 0; i < array.length(); i++) {
                postStars.add(
                        PostStar.getInstance(
                                MSJSONUtil.getJSONObject(array, i)
                        ));
            }
            return postStars;
        }
        return postStars;

    }

    /**
     * For a null obj the new PostStar keeps Java defaults: id 0, and null user, time and content.
     * For a present object, the id default is -1 and time and content default to a fixed
     * placeholder string, which lets callers tell the two cases apart by the id.
     */
    public static PostStar getInstance(JSONObject obj) {
        PostStar postStar = new PostStar();
        if (obj != null) {
            postStar.setPoststar_id(
                    MSJSONUtil.getInt(obj,
                            "poststar_id", -1));
            // The user is whatever UserInfo.getInstance returns for the nested post_user object.
            postStar.setPost_user(UserInfo.getInstance(
                    MSJSONUtil.getJSONObject(obj,
                            "post_user")));
            postStar.setTime(MSJSONUtil.getString(obj, "time", "未知"));
            postStar.setPost_star_mark(MSJSONUtil.getInt(obj, "post_star_mark", 0));
            postStar.setPost_content(MSJSONUtil.getString(obj, "post_content", "未知"));
        }
        return postStar;
    }

    public int getPoststar_id() {
        return poststar_id;
    }

    public void setPoststar_id(int poststar_id) {
        this.poststar_id = poststar_id;
    }

    public UserInfo getPost_user() {
        return post_user;
    }

    public void setPost_user(UserInfo post_user) {
        this.post_user = post_user;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPost_star_mark() {
        return post_star_mark;
    }

    public void setPost_star_mark(int post_star_mark) {
        this.post_star_mark = post_star_mark;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }


}
