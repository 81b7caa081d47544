/*
 * Bundles a description text, an OpusInfo and a list of ContentInfo entries parsed from one JSON
 * object, plus an isShowLoading flag. The object factory reads opus_des, then builds the nested
 * work from opus_info and the list from cont_list through the OpusInfo and ContentInfo factories.
 * The array overload repeats that for each element.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadmandgerOpus implements Serializable {

    private String opus_des;
    private OpusInfo opusInfo;
    private List<ContentInfo> contentInfos;
    /**
     * Not read from JSON. It starts false and changes only through setShowLoading.
     */
    private boolean isShowLoading;

    /**
     * 转换配音资料实体类对象
     * 
     * @param object
     *            JSONObject 对象数据
     * @return 返回配音资料的实体类
     */
    public static UploadmandgerOpus getInstance(JSONObject object) {
        UploadmandgerOpus opus = null;
        if (null != object) {
            opus = new UploadmandgerOpus();
            // The description falls back to null, not to placeholder text.
            opus.setOpus_des(MSJSONUtil.getString(object, "opus_des", null));
            opus.setOpusInfo(OpusInfo.getInstance(MSJSONUtil.getJSONObject(
                    object, "opus_info")));
            opus.setContentInfos(ContentInfo.getInstance(MSJSONUtil
                    .getJSONArray(object, "cont_list")));
        }
        return opus;
    }

    /**
     * 转换配音资料实体类对象
     * 
     * @param array
     *            JSONArray 数据数组
     * @return 返回配音资料的实体类
     */
    public static List<UploadmandgerOpus> getInstance(JSONArray array) {
        // Null or empty input leaves list null, so null is returned; otherwise there is one entry
        // per element, in array order.
        List<UploadmandgerOpus> list = null;
        if (null != array && array.length() > 0) {
            list = new ArrayList<UploadmandgerOpus>();
            JSONObject object = null;
            for (int i = 0; i < array.length(); i++) {
                object = MSJSONUtil.getJSONObject(array, i);
                list.add(getInstance(object));
            }
        }
        return list;
    }

    public String getOpus_des() {
        return opus_des;
    }

    public void setOpus_des(String opus_des) {
        this.opus_des = opus_des;
    }

    public OpusInfo getOpusInfo() {
        return opusInfo;
    }

    public void setOpusInfo(OpusInfo opusInfo) {
        this.opusInfo = opusInfo;
    }

    public List<ContentInfo> getContentInfos() {
        return contentInfos;
    }

    public void setContentInfos(List<ContentInfo> contentInfos) {
        this.contentInfos = contentInfos;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean isShowLoading) {
        this.isShowLoading = isShowLoading;
    }

}
