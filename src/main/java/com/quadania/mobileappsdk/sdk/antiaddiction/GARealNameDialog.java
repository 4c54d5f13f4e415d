/*
 * Collects a player's name, ID card number and contact, then posts them to the bind-idcard service
 * under the login server URL for real-name verification. The caller sets a type before showing.
 * onCreate picks a landscape or portrait layout and sizes the root panel the same way as the
 * anti-addiction notice. It then wires the buttons and chooses between a close icon with a single
 * button row or a two-button row. Either next button calls realName, which validates the fields,
 * checks login and sends the request. A zero result code shows a styled success toast, forwards
 * the response to channelRealNameCallBack by reflection and closes the dialog. Every dismissal
 * clears GAAntiAddictionApi.isShowing.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.http.RequestParams;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.request.ZTPostBuilder;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.view.CleanEditText;
import com.quadania.mobileappsdk.utils.DipUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import org.json.JSONObject;

@Keep
public class GARealNameDialog extends Dialog {
    public static final String TAG = "GAAntiAddictionDialog";
    private Context context;


    /**
     * Layout variant, default 6. Only 7 is tested: it shows the close icon and single button row,
     * and any other value shows the two-button row with no close icon. The value is read only in
     * onCreate, which runs once on first show, so setType must come before that.
     */
    private int type = 6;

    /**
     * 连接EditText数据
     */
    private CleanEditText evvenia_base_id_realname_et_name;
    /**
     * Assigned in onCreate and read by realName. realName is reached only from button clicks wired
     * in that same method, so these are set by then.
     */
    private CleanEditText evvenia_base_id_realname_et_id, evvenia_base_id_realname_et_contact;


    public GARealNameDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back key and outside taps do nothing. The dialog closes only through the type 7 close
        // icon, the switch button, a successful verification or the not-logged-in check.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

    }

    /**
     * 设置弹框类型
     *
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Window window = getWindow();
        if (IZTLibBase.getInstance().isLandscape()) {
            window.setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_realname"));
        } else {
            window.setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_realname_p"));
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen; the visible panel is sized on the root layout below.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        // 允许输入框弹出软键盘
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        LinearLayout evvenia_base_id_antiaddiction_root_lin = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_root_lin"));
        // Landscape uses 80% of the long side by 90% of the short side; portrait uses 94% of the
        // short side by 65% of the long side. For example, 1080x2400 in portrait gives 1015x1560.
        if (IZTLibBase.getInstance().isLandscape()) {
            if (dm.widthPixels > dm.heightPixels) {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.9)));
            } else {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.8), (int) (dm.widthPixels * 0.9)));
            }
        } else {
            if (dm.widthPixels > dm.heightPixels) {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.94), (int) (dm.widthPixels * 0.65)));
            } else {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.94), (int) (dm.heightPixels * 0.65)));
            }
        }

        ImageView evvenia_base_id_antiaddiction_img_close = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_img_close"));
        evvenia_base_id_antiaddiction_img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visible only for type 7; it closes the dialog without submitting anything.
                dismiss();
            }
        });

        Button evvenia_base_id_antiaddiction_btn_switch = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_switch"));
        evvenia_base_id_antiaddiction_btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls switch account directly, then closes.
                IZTLibBase.getInstance().switchAccountQuadaNia();
                dismiss();
            }
        });
        Button evvenia_base_id_antiaddiction_btn_next = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_next"));
        evvenia_base_id_antiaddiction_btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both next buttons submit in the same way through realName.
                realName();
            }
        });
        Button evvenia_base_id_antiaddiction_btn_next1 = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_next1"));
        evvenia_base_id_antiaddiction_btn_next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realName();
            }
        });
        evvenia_base_id_realname_et_name = findViewById(ResourceUtil.getId(context, "evvenia_base_id_realname_et_name"));
        evvenia_base_id_realname_et_id = findViewById(ResourceUtil.getId(context, "evvenia_base_id_realname_et_id"));
        evvenia_base_id_realname_et_contact = findViewById(ResourceUtil.getId(context, "evvenia_base_id_realname_et_contact"));

        LinearLayout evvenia_base_id_antiaddiction_lin_btn = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_lin_btn"));
        LinearLayout evvenia_base_id_antiaddiction_lin_btn_single = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_lin_btn_single"));
        if (7 == type) {
            evvenia_base_id_antiaddiction_img_close.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_lin_btn_single.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_lin_btn.setVisibility(View.GONE);

        } else {
            evvenia_base_id_antiaddiction_img_close.setVisibility(View.GONE);
            evvenia_base_id_antiaddiction_lin_btn_single.setVisibility(View.GONE);
            evvenia_base_id_antiaddiction_lin_btn.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Validates, then submits. The first empty field among name, ID and contact shows its own hint
     * toast and stops, so at most one hint appears per click. Text is not trimmed, so a field
     * holding only spaces passes the check.
     */
    private void realName() {
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_name.getText().toString())) {
            ToastUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_hint_name")), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_id.getText().toString())) {
            ToastUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_hint_id")), Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(evvenia_base_id_realname_et_contact.getText().toString())) {
            ToastUtils.showToast(context, context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_hint_contact_information")), Toast.LENGTH_SHORT);
            return;
        }
        // A logged-out player gets a toast, and the dialog closes without sending any request.
        if (!IZTLibBase.getInstance().isLogined()) {
            ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), "please log in first!");
            dismiss();
            return;
        }

        RequestParams params = new RequestParams();

        params.put("name", evvenia_base_id_realname_et_name.getText().toString());
        params.put("idcard", evvenia_base_id_realname_et_id.getText().toString());
        params.put("contacts", evvenia_base_id_realname_et_contact.getText().toString());

        // entity, sign and game_id come from the user info map. channel_id is the platform number
        // turned into a string, and from is the literal client.
        params.put("entity", IZTLibBase.getUserInfo().get("entity"));
        params.put("sign", IZTLibBase.getUserInfo().get("sign"));
        params.put("game_id", IZTLibBase.getUserInfo().get("game_id"));
        params.put("channel_id", "" + IZTLibBase.getInstance().getPlatform());
        params.put("from", "client");
        // The request is asynchronous, so the dialog stays open until a callback reacts, and the
        // player can click again meanwhile.
        ZTPostBuilder postBuilder = ZTHttpService.post().url(ZTConsts.Config.CONFIG_V4_LOGIN_URL + "/service/bind-idcard");
        postBuilder.addParams(params).enqueue(new ZTDefaultAsynCallback<ZTHttpBaseBean>() {
            @Override
            public void onSuccess(ZTHttpBaseBean responseBase) {
                super.onSuccess(responseBase);
                String result = responseBase.rawResponse;
                int statusCode = responseBase.errorCode;
                try {
                    GiantSDKLog.getInstance().d(IZTLibBase.TAG, "GARealNameDialog:realName-onSuccess：" + result);
                    // The raw body is parsed as JSON. A missing code stays -1 and so counts as
                    // failure.
                    JSONObject data = new JSONObject(result);
                    int code = -1;
                    if (data.has("code")) {
                        code = data.getInt("code");
                    }
                    // On code 0 the success toast shows first. The whole response object is then
                    // passed to channelRealNameCallBack on the instance returned by getInstance of
                    // the library's runtime class, and the dialog closes.
                    if (code == 0) {
                        showSucc();
                        ReflectUtils.reflect(IZTLibBase.getInstance().getClass())
                                .method("getInstance")
                                .method("channelRealNameCallBack", data);
                        dismiss();
                    } else {
                        // Error text prefers the server's error field and falls back to the
                        // numeric code. A body with code 3 and no error field yields "3".
                        String error = "" + code;
                        if (data.has("error")) {
                            error = data.getString("error");
                        }
                        showError(ZTException.ServerFail(error, statusCode));
                    }
                } catch (Throwable e) {
                    showError(ZTException.ServerFail("", statusCode));
                }
            }

            @Override
            public void onServerFailure(int code, String errorMsg) {
                super.onServerFailure(code, errorMsg);
                showError(ZTException.ServerFail("", code));
            }

            @Override
            public void onNetFailure(Throwable throwable) {
                super.onNetFailure(throwable);
                GiantSDKLog.getInstance().i(IZTLibBase.TAG, "GARealNameDialog:realName-onNetFailure：" + throwable.getMessage());
            }
        });
    }

    /**
     * Error toasts go to the SDK's current activity rather than to the dialog's context.
     */
    private void showError(String s) {
        ZTGiantCommonUtils.ZTToast.showShort(IZTLibBase.getInstance().getActivity(), s);
    }

    /**
     * Builds the success toast: the success line, then a second line in which the substring deep
     * inside s is colored. With s "abcDEFghi" and deep "DEF", the text becomes succ, a break, abc,
     * DEF in the color, then ghi. String.split treats deep as a regular expression, and only the
     * first two parts are used. An empty deep falls back to the plain success text. So does any
     * failure, such as deep not occurring in s, where split yields one part and index 1 throws.
     */
    private void showSucc() {
        String succ = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_toast_certification_succ"));
        try {
            String s = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_toast_certification"));
            String deep = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_toast_certification_deep"));
            String color = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_toast_certification_deep"));
            if (TextUtils.isEmpty(deep)) {
                showToast(context, succ, Toast.LENGTH_SHORT);
            } else {
                showToast(context, Html.fromHtml(String.format("%s<br>%s<font color='%s'>%s</font>%s", succ, s.split(deep)[0], color, deep, s.split(deep)[1])), Toast.LENGTH_SHORT);
            }
        } catch (Throwable e) {
            showToast(context, succ, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after super.dismiss, so every close path, including success and the
        // not-logged-in check, resets the shared flag.
        GAAntiAddictionApi.isShowing = false;
    }

    /**
     * Shows a toast whose view is a centered TextView styled from SDK resources. If either
     * resource lookup throws, fixed fallback background and text colors are used.
     */
    private void showToast(Context context, CharSequence s, int time) {
        Toast toast = new Toast(context);
        TextView textView = new TextView(context);
        textView.setMinWidth(DipUtils.dip2px(60, context));
        textView.setGravity(Gravity.CENTER);
        try {
            textView.setBackgroundResource(ResourceUtil.getDrawableId(context, "evvenia_base_drawable_realname_toast_bg"));
            textView.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_toast_certification")));
        } catch (Exception e) {
            textView.setBackgroundResource(android.R.color.white);
            textView.setTextColor(Color.parseColor("#676666"));
        }
        textView.setText(s);
        // Padding is 30dp left and right and 5dp top and bottom.
        int dy = DipUtils.dip2px(5, context);
        int dx = DipUtils.dip2px(30, context);
        textView.setPadding(dx, dy, dx, dy);
        //阴影效果
        float elevation = DipUtils.dip2px(5, context);
        ViewCompat.setElevation(textView, elevation);
        ViewCompat.setTranslationZ(textView, elevation);
        // Centered on screen with no offset; the duration comes from the caller.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(textView);
        toast.setDuration(time);
        toast.show();
    }

}
