package com.quadania.mobileappsdk.sdk;

import java.security.MessageDigest;

public class Md5Util {

    /**
     * Lower-case hex MD5 of the string's UTF-8 bytes.
     */
    public static String strMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
