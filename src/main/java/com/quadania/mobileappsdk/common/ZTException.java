package com.quadania.mobileappsdk.common;

public class ZTException {

    /**
     * The text shown for a server failure: the server's message, else the status code.
     */
    public static String ServerFail(String message, int code) {
        if (message == null || message.length() == 0) {
            return "server error(" + code + ")";
        }
        return message + "(" + code + ")";
    }
}
