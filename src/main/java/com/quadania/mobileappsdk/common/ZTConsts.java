package com.quadania.mobileappsdk.common;

public class ZTConsts {

    public static class Config {
        /** The platform's base URL: account conversion, orders and real-name binding. */
        public static final String CONFIG_V4_LOGIN_URL = "https://login.vendor.example";
    }
}
