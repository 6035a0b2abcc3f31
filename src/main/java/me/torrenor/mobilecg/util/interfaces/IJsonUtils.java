/*
 * Declares helpers over org.json types: typed getters by key, conversion of JSONArray and
 * JSONObject into a plain List and Map, and conversion of single values. Only the conversion
 * methods declare JSONException, so the getters need no try block.
 */
package me.torrenor.mobilecg.util.interfaces;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface IJsonUtils {

    String getString(JSONObject json, String name);

    /**
     * 将一个数据组转换为一个 ArrayList 数组
     */
    List toList(JSONArray array) throws JSONException;

    /**
     * Returns a map containing the contents of object in this JSON object.
     */
    Map<String, Object> toMap(JSONObject json) throws JSONException;

    /**
     * Unlike toMap, it takes a key besides the object, and it may throw JSONException.
     */
    Map<String, Object> getMap(JSONObject json, String key) throws JSONException ;

    /**
     * 转换单个对象
     */
    Object toJSON(Object value) throws JSONException;

    /**
     * getInt and getLong take no default, unlike getBoolean, so what a missing key returns is up
     * to the implementation.
     */
    int getInt(JSONObject json, String name);

    long getLong(JSONObject json, String name);

    /**
     * 获取boolean类型的键值
     */
    boolean getBoolean(JSONObject json, String name, boolean defaultResult);

    boolean isEmptyObject(JSONObject json);

    JSONArray getJsonArray(JSONObject obj, String param);
}
