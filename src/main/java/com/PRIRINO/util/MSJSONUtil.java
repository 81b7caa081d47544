/*
 * Reads typed values from org.json objects and arrays without throwing, returning the caller's
 * default (or null for the object and array getters) whenever the value can't be read. Each type
 * has a key form for JSONObject and an index form for JSONArray. Both test their inputs first,
 * then call the matching org.json getter and print any JSONException. The default variable is
 * overwritten only after the getter succeeds, so a failed conversion returns the default
 * unchanged.
 */
package com.PRIRINO.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject工具类.
 *
 */
public class MSJSONUtil {

    /**
     * 根据给出的key得到json中元素值.
     */
    public static boolean getBoolean(JSONObject obj, String key, boolean defaultVal) {
        // A null object or key, or a missing key, returns the default. Unlike the index forms, a
        // key present with JSON null passes this test, and its outcome then depends on getBoolean.
        if (obj == null || key == null || !obj.has(key)) {
            return defaultVal;
        }
        try {
            defaultVal = obj.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的index得到json中元素值.
     */
    public static boolean getBoolean(JSONArray obj, int index, boolean defaultVal) {
        // Rejects negative indexes, indexes past the end and JSON null elements. For an empty
        // array length() - 1 is -1, so every index returns the default.
        if (obj == null || index < 0 || index > obj.length() - 1 || obj.isNull(index)) {
            return defaultVal;
        }
        try {
            // Besides true and false, org.json accepts the strings "true" and "false" in any case;
            // other values throw and return the default.
            defaultVal = obj.getBoolean(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的key得到json中元素值.
     */
    public static int getInt(JSONObject obj, String key, int defaultVal) {
        if (obj == null || key == null || !obj.has(key)) {
            return defaultVal;
        }
        try {
            // org.json converts where it can: {"n":"12"} gives 12 and {"n":3.7} gives 3, while
            // {"n":"abc"} throws and leaves the default.
            defaultVal = obj.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的index得到json中元素值.
     */
    public static int getInt(JSONArray obj, int index, int defaultVal) {
        if (obj == null || index < 0 || index > obj.length() - 1 || obj.isNull(index)) {
            return defaultVal;
        }
        try {
            defaultVal = obj.getInt(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的key得到json中元素值.
     */
    public static long getLong(JSONObject obj, String key, long defaultVal) {
        if (obj == null || key == null || !obj.has(key)) {
            return defaultVal;
        }
        try {
            // The same conversion rules as getInt apply, so a numeric string like "9000000000" is
            // parsed rather than rejected.
            defaultVal = obj.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的index得到json中元素值.
     */
    public static long getLong(JSONArray obj, int index, long defaultVal) {
        if (obj == null || index < 0 || index > obj.length() - 1 || obj.isNull(index)) {
            return defaultVal;
        }
        try {
            defaultVal = obj.getLong(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的key得到json中元素值.
     */
    public static double getDouble(JSONObject obj, String key, double defaultVal) {
        if (obj == null || key == null || !obj.has(key)) {
            return defaultVal;
        }
        try {
            // A numeric string such as "2.5" is converted to 2.5; non-numeric text leaves the
            // default.
            defaultVal = obj.getDouble(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的index得到json中元素值.
     */
    public static double getDouble(JSONArray obj, int index, double defaultVal) {
        if (obj == null || index < 0 || index > obj.length() - 1 || obj.isNull(index)) {
            return defaultVal;
        }
        try {
            defaultVal = obj.getDouble(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的key得到json中元素值.
     */
    public static String getString(JSONObject obj, String key, String defaultVal) {
        if (obj == null || key == null || !obj.has(key)) {
            return defaultVal;
        }
        try {
            String val = obj.getString(key);
            if (val != null) {
                defaultVal = val;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的index得到json中元素值.
     */
    public static String getString(JSONArray obj, int index, String defaultVal) {
        if (obj == null || index < 0 || index > obj.length() - 1 || obj.isNull(index)) {
            return defaultVal;
        }
        try {
            defaultVal = obj.getString(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultVal;
    }

    /**
     * 根据给出的key得到json中元素值.
     */
    public static JSONObject getJSONObject(JSONObject obj, String key) {
        JSONObject result = null;

        if (obj == null || key == null || !obj.has(key)) {
            return result;
        }
        try {
            // A value whose text is shorter than two characters, such as 5 or "", returns null
            // without calling getJSONObject; "{}" has two characters and passes. Longer non-object
            // values still reach getJSONObject, which throws and leaves null.
            if ((obj.get(key) != null) && (obj.get(key).toString().length() >= 2)) {
                result = obj.getJSONObject(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据给出的index得到json中元素值.
     */
    public static JSONObject getJSONObject(JSONArray obj, int index) {
        JSONObject result = null;

        if (obj == null || index < 0 || index > obj.length() - 1 || obj.isNull(index)) {
            return result;
        }
        try {
            // A non-object element, such as a number, throws inside getJSONObject; the exception
            // is caught, so null is returned.
            result = obj.getJSONObject(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据给出的key得到json中元素值.
     */
    public static JSONArray getJSONArray(JSONObject obj, String key) {
        JSONArray result = null;

        if (obj == null || key == null || !obj.has(key)) {
            return result;
        }
        try {
            // If the value isn't an array, the exception is printed and null is returned, so
            // callers must check for null.
            result = obj.getJSONArray(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 根据给出的index得到json中元素值.
     */
    public static JSONArray getJSONArray(JSONArray obj, int index) {
        JSONArray result = null;

        if (obj == null || index < 0 || index > obj.length() - 1 || obj.isNull(index)) {
            return result;
        }
        try {
            result = obj.getJSONArray(index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }


}
