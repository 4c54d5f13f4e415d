package com.quadania.mobileappsdk.datasdk.api;

import com.quadania.mobileappsdk.datasdk.internal.GADCNoProguard;

/**
 * Event type codes and keys. The codes are strings because they are sent as the event_type value.
 */
public class GADCConstants implements GADCNoProguard {

    //appunid
    public static final String APPUNID = "-gadcsdk";
    //非首次安装
    public static final String NON_FIRST_START = "1001";
    //首次安装
    public static final String FIRST_START = "1002";
    //app列表相关的gadc参数名称
    public static final String INSTALLED_APP_LIST = "8001";
    //用户在线时长
    public static final String ONLINE_TIME = "2008";
    //加点的配置KEY
    public static final String GIANTGADC_CONFIG = "giant_dcconfig";
}
