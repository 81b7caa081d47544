/*
 * Represents one image of an emoji set, built from JSON. getEmojiImages walks a JSON array and
 * passes each element to getInstance. getInstance reads every key into locals and only then
 * creates the object and fills it through the setters. EmojiInfos uses getEmojiImages to fill its
 * images list.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心情表情的images
 */
public class EmojiImages implements Serializable{

    private static final long serialVersionUID = 1L;
    private String name;//心情表情后的名称
    private int id;//心情表情后的id
    private String create_time;//创建时间
    private String simple_code;//简单码
    private int del_flag;//是否删除 1未 -1删除
    private String file_path;//文件路径
    private int emote_id;//心情表情id

    /**
     * 得到私信表情集合
     * @param arr
     * @return
     */
    public static List<EmojiImages> getEmojiImages(JSONArray arr) {
        // images stays null unless the array has elements, so a null or empty array returns null
        // rather than an empty list.
        List<EmojiImages> images = null;
        if ((arr != null) && (arr.length() > 0)) {
            images = new ArrayList<EmojiImages>();
            // One entry per array index, in order; an entry is null wherever getInstance receives
            // a null object.
            for (int i = 0; i < arr.length(); i++) {
              images.add(getInstance(MSJSONUtil.getJSONObject(arr, i)));
            }
            return images;
        }
        return images;
    }
    /**
     * 得到私信表情具体的bean
     * @param obj
     * @return
     */
    public static EmojiImages getInstance(JSONObject obj){
        // A null object returns null. Otherwise numbers are read with 0 as the default and strings
        // with null, so del_flag reads as 0, which is neither of the two values its comment lists.
        EmojiImages images = null;
        if((obj!=null)){
            String name = MSJSONUtil.getString(obj, "name", null);
            int id = MSJSONUtil.getInt(obj, "id", 0);
            String create_time = MSJSONUtil.getString(obj, "create_time", null);
            String simple_code = MSJSONUtil.getString(obj, "simple_code", null);
            int del_flag =  MSJSONUtil.getInt(obj, "del_flag", 0);
            String file_path = MSJSONUtil.getString(obj,"file_path", null);
            int emote_id = MSJSONUtil.getInt(obj,"emote_id", 0);
            images = new EmojiImages();
            images.setName(name);
            images.setId(id);
            images.setCreate_time(create_time);
            images.setSimple_code(simple_code);
            images.setDel_flag(del_flag);
            images.setFile_path(file_path);
            images.setEmote_id(emote_id);
        }
        return images;
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public String getSimple_code() {
        return simple_code;
    }
    public void setSimple_code(String simple_code) {
        this.simple_code = simple_code;
    }
    public int getDel_flag() {
        return del_flag;
    }
    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }
    public String getFile_path() {
        return file_path;
    }
    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }
    public int getEmote_id() {
        return emote_id;
    }
    public void setEmote_id(int emote_id) {
        this.emote_id = emote_id;
    }


}
