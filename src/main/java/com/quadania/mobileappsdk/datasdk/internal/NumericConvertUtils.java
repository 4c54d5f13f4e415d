package com.quadania.mobileappsdk.datasdk.internal;

import android.text.TextUtils;

import java.math.BigInteger;

/**
 * Turns an identifier into digits only.
 */
public class NumericConvertUtils {

    /**
     * The MD5 of the input read as a positive number, in decimal. The same input always gives the
     * same digits; null or "" gives "".
     */
    public static String getConvertStr(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        return new BigInteger(1, GADCMd5.digest(input)).toString();
    }
}
