package com.quadania.mobileappsdk.http;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Request fields, sent form-encoded.
 */
public class RequestParams extends HashMap<String, String> {

    public String encode() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return builder.toString();
    }
}
