/*
 * Creates and holds one channel adapter, reports SDK results to the game and places platform pay
 * orders. newInstance must run first: it saves the activity, copies every property from
 * BaseUtil.getProperties into userInfo and IGADCBase.mInstanceConfigInfo, and loads the adapter
 * class by reflection. initQuadaNia then takes that saved activity and the game's listener, and
 * sendMessage depends on that listener. The static userInfo map is shared by every step: login,
 * pay and isLogined read it, and logoutQuadania clears the account keys. Subclasses supply the
 * role hooks and postPayQuadaNia, which payQuadaNia calls once the server returns an order id.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galbevel.channel.base.util.BaseUtil;
import com.quadania.mobileappsdk.datasdk.api.GADCSDKApi;
import com.quadania.mobileappsdk.datasdk.other.IGADCBase;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.sdk.ZTSDK;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Base of the channel adapters, one instance at a time: newInstance creates the adapter that
 * ztsdk_config.properties names, getInstance returns it. Results go to the game's IZTListener.
 */
public abstract class IZTLibBase {
    public static final String TAG = "GiantSDK";
    /** The config key that names the adapter class. */
    private static final String ADAPTER_KEY = "config.adapter_class";

    /**
     * Each newInstance call replaces this; getInstance returns null before the first call.
     */
    private static IZTLibBase instance;
    /**
     * Static so that initQuadaNia can copy it into mActivity, which is why newInstance has to run
     * before initQuadaNia.
     */
    private static Activity activity;
    /**
     * Outlives any single adapter and holds the config keys plus game_id, zone and account values.
     */
    private static final UserInfo userInfo = new UserInfo();

    protected Activity mActivity;
    protected ZTSDK mGameListener;
    private IZTListener mListener;
    private boolean landscape;
    /**
     * The last order passed to payQuadaNia; its orderId is filled in before postPayQuadaNia runs,
     * so a subclass reads it through getPayInfo.
     */
    private ZTPayInfo payInfo;
    /**
     * Bound to the main looper when the object is built, so sendMessage can post to it from any
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The account, role and config values, by name. A null value removes the name.
     */
    public static class UserInfo {
        /**
         * Only the synchronized get and set touch this; get returns null for an unknown key.
         */
        private final Map<String, String> values = new HashMap<String, String>();

        public synchronized String get(String key) {
            return values.get(key);
        }

        public synchronized void set(String key, String value) {
            // Removing the key makes get return null, so after logout
            // TextUtils.isEmpty(get("accid")) is true and isLogined gives false.
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }

    public static IZTLibBase newInstance(Activity activity) {
        IZTLibBase.activity = activity;
        Properties config = BaseUtil.getProperties(activity);
        // Every key lands in both maps, so config.adapter_class is also readable through
        // userInfo.get.
        for (String key : config.stringPropertyNames()) {
            userInfo.set(key, config.getProperty(key));
            IGADCBase.mInstanceConfigInfo.put(key, config.getProperty(key));
        }
        try {
            // Needs a public no-argument constructor; a missing key, a class that can't be loaded,
            // or one that isn't an IZTLibBase all land in the catch and are rethrown with the
            // cause kept.
            instance = (IZTLibBase) Class.forName(config.getProperty(ADAPTER_KEY)).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create the adapter named by " + ADAPTER_KEY, e);
        }
        return instance;
    }

    public static IZTLibBase getInstance() {
        return instance;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * orientation true is landscape.
     */
    public void initQuadaNia(String game_id, String game_name, boolean orientation, IZTListener listener) {
        // The activity comes from newInstance and is not a parameter here.
        mActivity = activity;
        mListener = listener;
        landscape = orientation;
        userInfo.set("game_id", game_id);
        mGameListener = new ZTSDK();
    }

    /**
     * Only records the zone in userInfo, where logoutQuadania clears it again; no request and no
     * message is sent here.
     */
    public void loginQuadaNia(String zoneId, String zoneName, boolean freeze_ok) {
        userInfo.set("zoneId", zoneId);
        userInfo.set("zoneName", zoneName);
    }

    public abstract void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

    public abstract void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> params);

    public abstract void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

    public abstract void createRoleQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName, Map<String, Object> params);

    public abstract void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, int roleLevel);

    public abstract void roleLevelUpQuadaNia(String roleId, String roleName, String zoneId, String zoneName, String roleLevel, Map<String, Object> params);

    /** The channel's own payment, once the platform has made the order. */
    protected abstract void postPayQuadaNia();

    /**
     * Sent as channel_id in the create-order request.
     */
    public abstract int getPlatform();

    public abstract String getAdapter();

    /**
     * Asks the platform for an order; with one, the channel's payment follows. Otherwise message 3
     * reports errcode -1.
     */
    public void payQuadaNia(final ZTPayInfo payInfo) {
        // A second pay call before the first reply arrives replaces this, and postPayQuadaNia then
        // sees the newer order.
        this.payInfo = payInfo;
        RequestParams params = new RequestParams();
        params.put("product_id", payInfo.getProductId());
        params.put("product_name", payInfo.getProductName());
        params.put("money_name", payInfo.getMoneyName());
        // Ints are sent as decimal text, so amount 600 becomes "600".
        params.put("amount", "" + payInfo.getAmount());
        params.put("zone_id", payInfo.getZoneId());
        params.put("char_name", payInfo.getCharName());
        params.put("exchange_ratio", "" + payInfo.getExchangeRatio());
        params.put("extra", payInfo.getExtra());
        params.put("accid", userInfo.get("accid"));
        params.put("game_id", userInfo.get("game_id"));
        params.put("channel_id", "" + getPlatform());
        ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/create-order")
                .addParams(params)
                .enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
                    @Override
                    public void onSuccess(ZTHttpBaseBean response) {
                        super.onSuccess(response);
                        try {
                            // A reply that isn't JSON throws here, and the catch reports the parse
                            // message as the pay error.
                            JSONObject reply = new JSONObject(response.rawResponse);
                            // The anti-addiction API gets every parsed reply, failed orders
                            // included, before the order check.
                            GAAntiAddictionApi.getInstance().payAntiAddictionResponse(reply);
                            String orderId = reply.optString("order_id");
                            // {"code":0,"order_id":"A1"} stores "A1" and continues the payment;
                            // with code missing, optInt gives -1 and it fails, and with error
                            // missing the reported msg is "".
                            if (reply.optInt("code", -1) == 0 && !TextUtils.isEmpty(orderId)) {
                                payInfo.setOrderId(orderId);
                                postPayQuadaNia();
                                return;
                            }
                            payFailed(reply.optString("error"));
                        } catch (Exception e) {
                            payFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onServerFailure(int code, String message) {
                        super.onServerFailure(code, message);
                        // An empty message makes ServerFail report only the code, so 502 becomes
                        // "server error(502)".
                        payFailed(ZTException.ServerFail("", code));
                    }

                    @Override
                    public void onNetFailure(Throwable ex) {
                        super.onNetFailure(ex);
                        // When the exception has no message, the concatenation yields the text
                        // "null".
                        payFailed("" + ex.getMessage());
                    }
                });
    }

    /**
     * The game receives what 3, errcode -1 and JSON {"msg": error}.
     */
    private void payFailed(String error) {
        ZTMessage message = new ZTMessage();
        message.errcode = -1;
        message.put("msg", error);
        sendMessage(3, message);
    }

    public ZTPayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Hands the message to the game's listener on the main thread.
     */
    public void sendMessage(final int what, final ZTMessage message) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                // Reads mListener when the message is delivered, so initQuadaNia has to have run
                // by then.
                mListener.onFinished(what, message.errcode, message.json);
            }
        };
        // On the main thread the listener runs before sendMessage returns; from any other thread
        // the delivery is posted and the call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }

    public boolean isLogined() {
        return !TextUtils.isEmpty(userInfo.get("accid"));
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void logoutQuadania() {
        // Clears only the account, role and zone keys; game_id and the config keys stay.
        for (String key : new String[]{"accid", "entity", "sign", "charid", "charname", "charlevel", "zoneId", "zoneName"}) {
            userInfo.set(key, null);
        }
        GAAntiAddictionApi.getInstance().clear();
        // Message 7 carries errcode 0 and an empty JSON object.
        sendMessage(7, new ZTMessage());
    }

    public void switchAccountQuadaNia() {
        // In the base class a switch is just a logout, which sends message 7.
        logoutQuadania();
    }

    /**
     * These four capability checks return false here; an adapter overrides the ones its channel
     * supports.
     */
    public boolean isHasSwitchAccountQuadaNia() {
        return false;
    }

    public boolean isHasCenterQuadaNia() {
        return false;
    }

    public boolean isHasQuitDialog() {
        return false;
    }

    public boolean isHasRealNameAuth() {
        return false;
    }

    /** The channel's user center, where isHasCenterQuadaNia says it has one. */
    public void enterCenterQuadaNia() {
    }

    /** The channel's real-name flow, where isHasRealNameAuth says it has one. */
    public void realNameAuth() {
    }

    public void quitQuadaNia() {
        // Reports quit right away as message 4, with no dialog.
        sendMessage(4, new ZTMessage());
    }

    /**
     * Calls the adapter's public method of that name, with arg where it takes one; returns its
     * result, or null when there is no such method.
     */
    public Object callFunction(String name, Object arg) {
        // getMethods covers public methods, inherited ones included, in no fixed order, so with
        // overloads the first name match is whichever comes first.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name)) {
                try {
                    // A method with no parameters is called without arg, any other with arg alone;
                    // a call with the wrong parameter count or a thrown exception is logged and
                    // gives null, as does a void method.
                    return method.getParameterTypes().length == 0 ? method.invoke(this) : method.invoke(this, arg);
                } catch (Exception e) {
                    Log.e(TAG, "callFunction " + name + ": " + e);
                    return null;
                }
            }
        }
        return null;
    }

    public void onGAEvent(String dcAppId, String eventId, String data, int writePolicy, boolean isCollectBasedata) {
        // Uses mActivity as the context, which initQuadaNia sets.
        GADCSDKApi.instance(getContext()).onGAEvent(dcAppId, eventId, data, writePolicy, isCollectBasedata);
    }

    public Context getContext() {
        return mActivity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** Called after a successful real-name submit with the server's reply. */
    public void channelRealNameCallBack(JSONObject result) {
        Log.d(TAG, "channelRealNameCallBack: " + result);
    }

    /**
     * These lifecycle forwards do nothing here; an adapter overrides the ones its channel needs.
     */
    public void onStartQuadaNia() {
    }

    public void onRestartQuadaNia() {
    }

    public void onResumeQuadaNia() {
    }

    public void onPauseQuadaNia() {
    }

    public void onStopQuadaNia() {
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
    }

    public void destroyQuadaNia() {
        // Clears the anti-addiction state as logout does, but leaves userInfo untouched.
        GAAntiAddictionApi.getInstance().clear();
    }
}
