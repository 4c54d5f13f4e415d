package com.galbevel.channel.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;

import java.io.InputStream;
import java.util.Properties;

import org.json.JSONObject;

public class BaseUtil {
    /**
     * 读取Properties文件ztsdk_config.properties
     *
     * @param context 上下文
     * @return 读取到的Properties，读取失败时为空的Properties
     */
    public static Properties getProperties(Context context) {
        // A missing asset or read error is only printed, so this returns an empty Properties,
        // never null.
        Properties pro = new Properties();
        try (InputStream in = context.getAssets().open("ztsdk_config.properties")) {
            pro.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pro;
    }
    
    /**
     * 读取Properties文件
     *
     * @param context      上下文
     * @param propertyName 配置文件名
     * @return 文件名为空时返回null
     */
    public static Properties getProperties(Context context, String propertyName) {
        // A null or empty name gives null; any other name gives a Properties, empty if the asset
        // cannot be read.
        Properties pro = null;
        if (TextUtils.isEmpty(propertyName)) {
            Log.e("giant", "Properties file name is null,please check it.");
        } else {
            pro = new Properties();
            try (InputStream in = context.getAssets().open(propertyName)) {
                pro.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pro;
    }
    
    /**
     * 获取Properties中的值，默认读取ztsdk_config.properties
     *
     * @param context 上下文
     * @param key     Properties中的属性
     * @return 属性的值
     */
    public static String proValue(Context context, String key) {
        String value = null;
        try {
            // The asset is read again on every call; nothing is cached.
            Properties pro = getProperties(context);
            if (pro == null) {
                Log.e("giant", "Properties is null,please check it.");
                return value;
            }
            if (TextUtils.isEmpty(key)) {
                Log.e("giant", "Properties key is null,please check it.");
                return value;
            }
            // A missing file, missing key or empty key all yield null.
            value = (String) pro.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
    
    /**
     * 客户端错误埋点 (pt.2001)
     *
     * @param org_id    游戏ID
     * @param errorData 错误码
     * @param errorMsg  错误信息
     */
    public static void clientErrorBuriedPoint2001(String org_id, String errorData, String errorMsg) {
        try {
            JSONObject extraJson = new JSONObject();
            extraJson.put("msg", errorMsg);
            extraJson.put("code", errorData);
            // Any exception while building or sending the event is discarded, so reporting an
            // error never throws to the caller.
            IZTLibBase.getInstance().onGAEvent(org_id, "pt.2001", extraJson.toString(), 0, true);
        } catch (Throwable tr) {
            
        }
    }
}
