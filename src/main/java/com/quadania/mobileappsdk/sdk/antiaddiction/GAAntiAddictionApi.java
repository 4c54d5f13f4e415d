/*
 * Drives the anti-addiction flow: it turns the realname part of login and payment responses into a
 * dialog type, shows at most one of three dialogs at a time, and, while a reporting interval is
 * set, sends the signed play-time window to the server on a main-thread timer.
 * loginAntiAddictionResponse stores duration and intval and then starts or stops the timer. Each
 * tick calls active, whose reply can stop the timer or pick another dialog through rejectToView.
 * The static isShowing flag is shared with the dialogs, whose dismiss clears it, and clear stops
 * reporting.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.Md5Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 防沉迷管理类
 */

public final class GAAntiAddictionApi {

    /**
     * Set while one of the dialogs is open; gotoAntiAddictionView checks it so dialogs do not
     * stack, and GAAntiAddictionDialog.dismiss resets it.
     */
    public static boolean isShowing = false;
    //    用于记录每隔多少分钟获取一次游戏时间
    public static volatile int intval = 0;
    /**
     * Minutes taken from the login response; GAAntiAddictionDialog shows this value in the type 4
     * prompt, and 0 there means the fixed one-hour text is shown instead.
     */
    public static int duration = 0;

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile GAAntiAddictionApi instance;
    private GAAntiAddictionDialog mGAAntiAddictionDialog;
    private GAAntiAddictionForceDialog mGAAntiAddictionForceDialog;
    private GARealNameDialog mGARealNameDialog;
    /**
     * Bound to the main looper, so activeRunnable, and therefore active, always run on the UI
     * thread.
     */
    private Handler mGAAAMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Self-rescheduling tick: it reports, then posts itself again after intval minutes, e.g.
     * intval 5 gives 5*60*1000 = 300000 ms. Because intval is read on each run, clear or a login
     * response with no interval ends the chain at the next tick.
     */
    private Runnable activeRunnable = new Runnable() {
        @Override
        public void run() {
            active();
            if (0 == intval) {
                return;
            } else {
                mGAAAMainHandler.postDelayed(this, intval * 60 * 1000);
            }
        }
    };
    /**
     * Start of the current play-time window in epoch milliseconds; it is reset at login and after
     * each successful report, so consecutive reports cover adjacent periods.
     */
    private long time_begin = 0;
    private static final int delayMillis = 60 * 1000;

    public static GAAntiAddictionApi getInstance() {
        if (null == instance) {
            synchronized (GAAntiAddictionApi.class) {
                if (null == instance) {
                    instance = new GAAntiAddictionApi();
                }
            }
        }
        return instance;

    }

    /**
     * 打开防沉迷信息通知界面
     */
    public synchronized void gotoAntiAddictionView(Context context, int type) {
        //用于处理多次打开引起的问题
        if(isShowing){
        	// While a dialog is open, type 0 closes the first showing one in the order forced,
        	// real-name, continue; any other type is dropped so dialogs never stack.
        	if(type == 0){
        		if(null != mGAAntiAddictionForceDialog && mGAAntiAddictionForceDialog.isShowing()){
        			mGAAntiAddictionForceDialog.dismiss();
        		}else if(null != mGARealNameDialog && mGARealNameDialog.isShowing()){
        			mGARealNameDialog.dismiss();
        		}else if(null != mGAAntiAddictionDialog && mGAAntiAddictionDialog.isShowing()){
        			mGAAntiAddictionDialog.dismiss();
        		}
        	}
            return;
        }
        // Claimed before showing; the final else gives it back for types with no dialog, including
        // 0, so a type 0 call with nothing open leaves the flag clear.
        isShowing = true;
        // Types 5 and 9 use the forced dialog, 6 and 7 the real-name dialog, and 1 to 4 and 8
        // GAAntiAddictionDialog. setType comes before show because GAAntiAddictionDialog reads the
        // type in onCreate.
        if (5 == type || 9 == type) {// 强制退出
            if (null != mGAAntiAddictionForceDialog && mGAAntiAddictionForceDialog.isShowing()) {
                return;
            }
            mGAAntiAddictionForceDialog = new GAAntiAddictionForceDialog(context);
            mGAAntiAddictionForceDialog.setType(type);
            mGAAntiAddictionForceDialog.show();
        } else if (6 == type || 7 == type) {// 实名认证弹窗
            if (null != mGARealNameDialog && mGARealNameDialog.isShowing()) {
                return;
            }
            mGARealNameDialog = new GARealNameDialog(context);
            mGARealNameDialog.setType(type);
            mGARealNameDialog.show();
        } else if (1 == type || 2 == type || 3 == type || 4 == type || 8 == type) {// 可继续游戏
            if (null != mGAAntiAddictionDialog && mGAAntiAddictionDialog.isShowing()) {
                return;
            }
            mGAAntiAddictionDialog = new GAAntiAddictionDialog(context);
            mGAAntiAddictionDialog.setType(type);
            mGAAntiAddictionDialog.show();
        } else {
            isShowing = false;
        }

    }

    /**
     * Maps a server reject code to a dialog type, e.g. 3 and 13 both give 5 (forced), 2 gives 6,
     * and 0 gives 0, which closes an open dialog. For 12 and 14, hosts with their own real-name
     * auth stop reporting and hand off to it; otherwise 12 shows the forced dialog with type 9 and
     * 14 shows the type 8 prompt. Codes 8 to 11 and codes above 14 do nothing.
     */
    private void rejectToView(int reject) {
        if (reject == 0) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 0);
        } else if (1 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 4);
        } else if (2 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 6);
        } else if (3 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 5);
        } else if (4 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 7);
        } else if (5 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 3);
        } else if (6 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 1);
        } else if (7 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 2);
        } else if (12 == reject) {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 9);
            }
        } else if (13 == reject) {
            gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 5);
        } else if (14 == reject) {
            if (IZTLibBase.getInstance().isHasRealNameAuth()) {
                clear();
                IZTLibBase.getInstance().realNameAuth();
            } else {
                gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 8);
            }
        }
    }

    /**
     * Payment path: only the reject code is used. Missing realname or reject keys leave the UI
     * untouched, and any parse error is logged and swallowed.
     */
    public void payAntiAddictionResponse(JSONObject entity) {
        try {

            if (!entity.has("realname"))
                return;
            JSONObject realname = entity.getJSONObject("realname");
            if (!realname.has("reject"))
                return;
            int reject = realname.optInt("reject");
            rejectToView(reject);

        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:payAntiAddictionResponse-" + e.getMessage());
        }
    }


    /**
     * 处理登录的结果的防沉迷相关 并开始计时
     */
    public void loginAntiAddictionResponse(JSONObject entity) {
        // Reset first so that a response without an interval leaves reporting switched off at the
        // end of this method.
        intval = 0;
        try {
            if (entity.has("entity")) {
                JSONObject entityJsonObject = entity.getJSONObject("entity");
                // An openid not starting with "1-" triggers type 0, which closes whatever
                // anti-addiction dialog is still open.
                if (entityJsonObject.has("openid")
                        && !entityJsonObject.optString("openid").startsWith("1-"))
                    gotoAntiAddictionView(IZTLibBase.getInstance().getContext(), 0);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            if (entity.has("realname")) {

                JSONObject realname = entity.getJSONObject("realname");

                // duration and intval are only taken when a reject code is present; otherwise
                // intval stays 0.
                if (realname.has("reject")) {

                    if (realname.has("duration")) {
                        duration = realname.optInt("duration");
                    }
                    if (realname.has("intval")) {
                        intval = realname.optInt("intval");
                    }

                    int reject = realname.optInt("reject");
                    rejectToView(reject);
                }
            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:loginAntiAddictionResponse-" + e.getMessage());
        }
        // Both branches restart the play-time window at login; postActive schedules the first
        // report intval minutes from now.
        if (intval == 0) {
            cancelActive();
            time_begin = System.currentTimeMillis();
        } else {
            time_begin = System.currentTimeMillis();
            postActive();
        }
    }

    /**
     * 发送在线时长
     */
    private void active() {
        // Without a logged-in accid nothing is sent, but the timer is not touched here, so
        // activeRunnable still reschedules while intval is nonzero.
        final String openid = IZTLibBase.getUserInfo().get("accid");
        if (TextUtils.isEmpty(openid)) {//有时候登出的时候，openid为空
            GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GAAntiAddictionApi:active：openid is null");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("openid", openid);
        params.put("game_type", "2");
        // timespan, time_begin and time_end together describe the reported window, which runs from
        // the last login or successful report to now.
        params.put("timespan", "" + intval);//游戏时间的间隔周期（单位是分钟）
        params.put("time_begin", "" + time_begin);//游戏时间段的起始时间
        params.put("time_end", "" + System.currentTimeMillis());//游戏时间段的结束时间
        params.put("device_udid", ZTDeviceUtil.getDeviceUdid(IZTLibBase.getInstance().getContext()));
        // account_type is added only when the stored entity JSON has it; an unparsable or absent
        // entity just leaves the field out.
        String entity = IZTLibBase.getUserInfo().get("entity");
        try {
            JSONObject entityJSONObject = new JSONObject(entity);
            if (entityJSONObject.has("account_type")) {
                params.put("account_type", "" + entityJSONObject.optInt("account_type"));//账号类型
            }
        } catch (Throwable e) {
        }
        // Computed over every parameter added above, before sign itself is added.
        params.put("sign",sign(params));

        ZTHttpService.post()
                .url("https://beacon.vendor.example/certification/active")
                .addParams(params)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean me) {
                        super.onSuccess(me);
                        String response = me.rawResponse;
                        // The reply is dropped if reporting was cleared, or the account changed,
                        // while the request was in flight, so a stale reply cannot open a dialog
                        // for another user.
                        if(0 == intval){
                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：intval==0");
                            return;
                        }
                        if(TextUtils.isEmpty(IZTLibBase.getUserInfo().get("accid")) || !openid.equals(IZTLibBase.getUserInfo().get("accid"))){
                            //openid改变了不去处理
                            GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：openid change or is null");
                            return;
                        }

                        GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GAAntiAddictionApi:active-onSuccess：" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int errno = -1;
                            if (jsonObject.has("code")) {
                                errno = jsonObject.getInt("code");
                            }
                            // Only code 0 counts; a missing code keeps errno at -1. Success starts
                            // a new window, then stop 1 ends the timer; otherwise reject (default
                            // 0, which closes an open dialog) goes to rejectToView.
                            if (0 == errno) {
                                time_begin = System.currentTimeMillis();
                                if (jsonObject.has("data")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    int stop = data.has("stop") ? data.optInt("stop") : 0;
                                    if (1 == stop) {
                                        cancelActive();
                                    } else {
                                        int reject = 0;
                                        if (data.has("reject")) {
                                            reject = data.optInt("reject");
                                        }
                                        rejectToView(reject);
                                    }
                                }
                            }
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onServerFailure(int code, String message) {
                        super.onServerFailure(code, message);
                    }

                    @Override
                    public void onNetFailure(Throwable ex) {
                        super.onNetFailure(ex);
                        GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:active-onNetFailure：" + ex.getMessage());
                    }

                });
    }

    /**
     * Cancels first so repeated logins never leave two chains of activeRunnable posted.
     */
    private void postActive() {
        cancelActive();
        if (0 == intval) {
            return;
        }
        mGAAAMainHandler.postDelayed(activeRunnable, intval * 60 * 1000);
    }

    public void cancelActive() {
        try {
            mGAAAMainHandler.removeCallbacks(activeRunnable);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().e(IZTLibBase.TAG, "GAAntiAddictionApi:cancelActive-"+e.getMessage());
        }
    }

    /**
     * 对请求参数进行sign排序
     */
    private String sign(Map<String, String> map){
        // Sorts entries by key, joins only the values in that order, repeats the joined text twice
        // and returns its MD5. For example, {b=2, a=1} gives "12", then "1212" before hashing.
        String temp = "";
        try {
            List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
            Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return (o1.getKey().compareTo(o2.getKey()));
                }
            });
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, String> entry : entries) {
                builder.append(entry.getValue());
            }
            temp = builder.toString()+builder.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return Md5Util.strMD5(temp);
    }

    /**
     * Turns reporting off: with intval 0 a tick already running will not repost itself, and
     * cancelActive removes any pending one.
     */
    public void clear() {
        intval = 0;
        cancelActive();
    }
}
