package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * Receives every SDK result: what is the message code (1 login, 3 pay, 4 quit, 7 logout, 8 init).
 */
public interface IZTListener {
    void onFinished(int what, int errcode, JSONObject json);
}
