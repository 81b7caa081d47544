/*
 * Represents an emoji set together with its nested images, built from JSON. getInstance(JSONArray)
 * maps each element through getEmojiInfo. getEmojiInfo reads the scalar keys and hands the
 * "images" array to EmojiImages.getEmojiImages before filling a new object through its setters.
 * The result is a two-level tree: a list of sets, each holding its own list of image records.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 心情表情bean
 */
public class EmojiInfos implements Serializable{

    private static final long serialVersionUID = 1L;
    private String cover_img;//心情表情封面
    private String zip_path;//表情压缩包地址
    /**
     * Taken from the img_num key as given; it is not computed from the size of images.
     */
    private int img_num;//图片数量
    private String create_time ;//创建时间
    private int del_flag;//是否删除 0未 1已删除
    /**
     * Set from EmojiImages.getEmojiImages, so it is null, not an empty list, when the nested array
     * is null or empty.
     */
    private List<EmojiImages> images;//表情images
    private String name;//表情组名
    private int id;//id

    public static List<EmojiInfos> getInstance(JSONArray arr ){
        // Stays null unless the array has elements, so callers get null for a null or empty array.
        List<EmojiInfos> emojiInfos = null;
        if((arr!=null)&&(arr.length()>0)){
            emojiInfos = new ArrayList<EmojiInfos>();
            for(int i=0;i<arr.length();i++){
                // Each index maps to one entry in order; an entry is null wherever getEmojiInfo
                // receives a null object.
                emojiInfos.add(EmojiInfos.getEmojiInfo(MSJSONUtil.getJSONObject(arr, i)));
            }
            return emojiInfos;
        }
        
        return emojiInfos;
    }
    
    /**
     * Returns null for a null object. Otherwise the nested images are parsed before the object
     * exists, and the strings default to null and the numbers to 0.
     */
    public static EmojiInfos getEmojiInfo(JSONObject obj){
        EmojiInfos emojiInfos = null;
        if(obj!=null){
            String cover_img = MSJSONUtil.getString(obj, "cover_img", null);
            String zip_path = MSJSONUtil.getString(obj, "zip_path", null);
            int img_num = MSJSONUtil.getInt(obj,"img_num", 0);
            String create_time = MSJSONUtil.getString(obj, "create_time", null);
            int del_flag = MSJSONUtil.getInt(obj,"del_flag", 0);
            List<EmojiImages> images = EmojiImages.getEmojiImages(MSJSONUtil.getJSONArray(obj, "images"));
            String name = MSJSONUtil.getString(obj,"name", null);
            int id = MSJSONUtil.getInt(obj, "id", 0);
            emojiInfos = new EmojiInfos();
            emojiInfos.setCover_img(cover_img);
            emojiInfos.setZip_path(zip_path);
            emojiInfos.setImg_num(img_num);
            emojiInfos.setCreate_time(create_time);
            emojiInfos.setDel_flag(del_flag);
            emojiInfos.setImages(images);
            emojiInfos.setName(name);
            emojiInfos.setId(id);
            
        }
        return emojiInfos;
    }
    public String getCover_img() {
        return cover_img;
    }
    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }
    public String getZip_path() {
        return zip_path;
    }
    public void setZip_path(String zip_path) {
        this.zip_path = zip_path;
    }
    public int getImg_num() {
        return img_num;
    }
    public void setImg_num(int img_num) {
        this.img_num = img_num;
    }
    public String getCreate_time() {
        return create_time;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
    public int getDel_flag() {
        return del_flag;
    }
    public void setDel_flag(int del_flag) {
        this.del_flag = del_flag;
    }
    public List<EmojiImages> getImages() {
        return images;
    }
    public void setImages(List<EmojiImages> images) {
        this.images = images;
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
    

}
