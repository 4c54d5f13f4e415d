package com.quadania.mobileappsdk.datasdk.internal;

import org.json.JSONObject;

import java.util.Map;

/**
 * Maps as JSON object text.
 */
public class GADCMap2Json {

    public static String mapO2Json(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static String mapS2Json(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
