package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON object text as a map. Nested objects and arrays stay JSONObject and JSONArray values.
 */
public class GADCJson2Map {

    public static Map<String, Object> json2MapO(String json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        JSONObject object = new JSONObject(json);
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }
}
