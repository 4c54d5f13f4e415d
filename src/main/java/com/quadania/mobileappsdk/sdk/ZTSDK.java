package com.quadania.mobileappsdk.sdk;

import android.app.Activity;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The platform side of the SDK: turns a channel account into a platform account.
 */
public class ZTSDK {

    /**
     * With control "account" true, posts the channel's account (extra) to the platform. On code 0
     * the platform account is kept in the user info and message 1 reports errcode 0; otherwise
     * message 1 reports errcode -1.
     */
    public void convertAccount(Activity activity, final IZTLibBase libBase, HashMap<String, Object> extra,
                               HashMap<String, Boolean> control, final ZTConvertSimple callback) {
        if (!Boolean.TRUE.equals(control.get("account"))) {
            return;
        }
        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> entry : extra.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + libBase.getPlatform());
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/convert-account")
                .addParams(params)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean response) {
                        super.onSuccess(response);
                        try {
                            JSONObject reply = new JSONObject(response.rawResponse);
                            if (reply.optInt("code", -1) != 0) {
                                fail(libBase, reply.optString("error"));
                                return;
                            }
                            JSONObject entity = reply.getJSONObject("entity");
                            IZTLibBase.getUserInfo().set("accid", entity.optString("openid"));
                            IZTLibBase.getUserInfo().set("entity", entity.toString());
                            IZTLibBase.getUserInfo().set("sign", reply.optString("sign"));
                            GAAntiAddictionApi.getInstance().loginAntiAddictionResponse(reply);
                            ZTMessage message = new ZTMessage();
                            message.errcode = 0;
                            message.put("accid", entity.optString("openid"));
                            libBase.sendMessage(1, message);
                            callback.onSuccess(ZTSDK.this, libBase);
                        } catch (Exception e) {
                            fail(libBase, e.getMessage());
                        }
                    }

                    @Override
                    public void onServerFailure(int code, String message) {
                        super.onServerFailure(code, message);
                        fail(libBase, ZTException.ServerFail("", code));
                    }

                    @Override
                    public void onNetFailure(Throwable ex) {
                        super.onNetFailure(ex);
                        fail(libBase, "" + ex.getMessage());
                    }
                });
    }

    private void fail(IZTLibBase libBase, String error) {
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        message.put("msg", error);
        libBase.sendMessage(1, message);
    }
}
