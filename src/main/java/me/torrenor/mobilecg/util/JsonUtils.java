/*
 * Converts between Java maps and lists and org.json objects, and reads typed fields from a
 * JSONObject with fallbacks. toMap, toList and fromJson call each other to turn nested JSON into
 * plain maps, lists and values, and the getters return a default instead of throwing when the
 * object is null, the key is absent or the value cannot be converted.
 */
package me.torrenor.mobilecg.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.torrenor.mobilecg.util.interfaces.IJsonUtils;

import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(scope = EBean.Scope.Singleton)
public class JsonUtils implements IJsonUtils {

    /**
     * A Map becomes a JSONObject whose keys are the keys' toString and whose values are converted
     * recursively; for example a map a -> [1, 2] gives {"a":[1,2]}.
     */
    public Object toJSON(Object object) throws JSONException {
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            for (Object key : map.entrySet()) {
                Map.Entry e = (Map.Entry) key;
                json.put(e.getKey().toString(), toJSON(e.getValue()));
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : ((Iterable) object)) {
                json.put(value);
            }
            return json;
        } else {
            return object;
        }
    }

    /**
     * JSONObject.names() returns null when there are no keys, so this is true for null and for {}.
     */
    public boolean isEmptyObject(JSONObject object) {
        return object == null || object.names() == null;
    }

    /**
     * Throws JSONException when key is missing or its value is not an object.
     */
    public Map<String, Object> getMap(JSONObject object, String key) throws JSONException {
        return toMap(object.getJSONObject(key));
    }

    /**
     * Nested values go through fromJson; for example {"x":null,"y":[1,{"z":2}]} gives x -> null
     * and y -> a List of 1 and a Map with z -> 2.
     */
    public Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);

            // JSON-java conversion done here
            map.put(key, fromJson(value));
        }
        return map;
    }

    /**
     * Keeps element order; each element is converted by fromJson, so nested arrays become nested
     * lists.
     */
    public List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);

            // JSON-java conversion done here
            list.add(fromJson(value));
        }
        return list;
    }

    /**
     * JSONObject.NULL is compared by identity and becomes Java null; other scalars are returned as
     * read.
     */
    private Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }

    /**
     * Returns an empty string when obj is null, param is absent, or getString throws; errors are
     * logged rather than passed on.
     */
    public String getString(JSONObject obj, String param) {
        String ret = "";
        if (obj == null) {
            return ret;
        }
        if (obj.has(param)) {
            try {
                ret = obj.getString(param);
            } catch (JSONException e) {
                Utils.debugFormat("getString : %s", e.toString());
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Same pattern as getString with 0 as the fallback, so a stored 0 and a missing key look alike
     * to the caller.
     */
    public int getInt(JSONObject obj, String param) {
        int ret = 0;
        if (obj == null) {
            return ret;
        }
        if (obj.has(param)) {
            try {
                ret = obj.getInt(param);
            } catch (JSONException e) {
                Utils.debugFormat("getInt : %s", e.toString());
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Falls back to 0 on a null object, an absent key or a failed conversion.
     */
    public long getLong(JSONObject obj, String param) {
        long ret = 0;
        if (obj == null) {
            return ret;
        }
        if (obj.has(param)) {
            try {
                ret = obj.getLong(param);
            } catch (JSONException e) {
                Utils.debugFormat("getLong : %s", e.toString());
                e.printStackTrace();
            }
        }

        return ret;
    }

    public double getDouble(JSONObject obj, String param) {
        double ret = 0;
        if (obj == null) {
            return ret;
        }
        if (obj.has(param)) {
            try {
                ret = obj.getDouble(param);
            } catch (JSONException e) {
                Utils.debugFormat("getDouble : %s", e.toString());
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Unlike the numeric getters, the caller picks the fallback; defvalue is also kept when the
     * stored value cannot be read as a boolean.
     */
    public boolean getBoolean(JSONObject obj, String param, boolean defvalue) {
        boolean ret = defvalue;
        if (obj == null) {
            return ret;
        }
        if (obj.has(param)) {
            try {
                ret = obj.getBoolean(param);
            } catch (JSONException e) {
                Utils.debugFormat("getBoolean : %s", e.toString());
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Does not check has(param) first; a missing key or a non-array value makes getJSONArray
     * throw, which is logged and gives null rather than an empty array.
     */
    @Override
    public JSONArray getJsonArray(JSONObject obj, String param) {
        JSONArray ret = null;
        if (obj == null) {
            return ret;
        }

        try {
            ret = obj.getJSONArray(param);
        } catch (JSONException e) {
            Utils.debugFormat("getJsonArray : %s", e.toString());
            e.printStackTrace();
        }

        return ret;
    }
}
