/*
 * Holds a class id and class name pair read from JSON, plus a checked flag that the JSON mapping
 * never touches.
 */
package com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent;

import com.PRIRINO.util.MSJSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewOpusClassIds {

    private String class_id;
    private String class_name;
    /**
     * UI selection state kept only in memory; it is false until setChecked is called.
     */
    private boolean isChecked;

    public CreateNewOpusClassIds() {
        super();
    }

    public CreateNewOpusClassIds(String id, String name) {
        super();
        this.class_id = id;
        this.class_name = name;
    }

    /**
     * Returns null for a null object. Otherwise it reads class_id and class_name as strings with
     * null as the default, leaving isChecked false.
     */
    public static CreateNewOpusClassIds getInatance(final JSONObject obj) {
        CreateNewOpusClassIds createNewOpusClassIds = null;
        if (obj != null) {
            createNewOpusClassIds = new CreateNewOpusClassIds();
            createNewOpusClassIds.setClass_id(MSJSONUtil.getString(obj, "class_id", null));
            createNewOpusClassIds.setClass_name(MSJSONUtil.getString(obj, "class_name", null));

        }
        return createNewOpusClassIds;
    }

    /**
     * Returns null when the array is null or empty. Otherwise it maps each index in order through
     * the single-object getInatance, so an element is null wherever that method gets a null
     * object.
     */
    public static List<CreateNewOpusClassIds> getInatance(final JSONArray obj) {
        if (obj != null && obj.length() > 0) {
            final List<CreateNewOpusClassIds> list = new ArrayList<CreateNewOpusClassIds>();
            for (int i = 0; i < obj.length(); i++) {
                list.add(getInatance(MSJSONUtil.getJSONObject(obj, i)));
            }
            return list;
        }
        return null;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    /**
     * @return the isChecked
     */
    public boolean isChecked() {
        return isChecked;
    }

    /**
     * @param isChecked
     *            the isChecked to set
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

}
