/*
 * Shows a full-screen dialog that cannot be cancelled, for the anti-addiction prompts where play
 * can go on. Types 1 to 3 show a recharge notice, type 4 a real-name notice with a button into the
 * real-name dialog, and type 8 a channel-login notice. GAAntiAddictionApi creates it, calls
 * setType and then show; onCreate picks the layout from the type, so the type must be set before
 * the first show. The only way to close it is through its buttons, and every close runs dismiss,
 * which clears GAAntiAddictionApi.isShowing so the next dialog can open.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.ResourceUtil;

/**
 * @Description: 可继续游戏时弹窗
 */
@Keep
public class GAAntiAddictionDialog extends Dialog {

    public static final String TAG = "GAAntiAddictionDialog";

    /**
     * Kept for resource lookups by name through ResourceUtil and for opening the real-name dialog.
     */
    private Context context;
    /**
     * Stays 0 until setType; a type other than 1 to 4 or 8 leaves onCreate with no content view
     * set.
     */
    private int type = 0;

    public GAAntiAddictionDialog(Context context) {
        super(context);
        this.context = context;
        // Must come before setContentView in onCreate. The back key and outside touches are
        // disabled so the dialog closes only through its buttons.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on each start to hide the status and navigation bars in immersive mode while
        // the dialog is up.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        Window window = getWindow();
        window.getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * 设置类型
     */
    public void setType(int type) {
        this.type = type;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Full-screen window on a transparent background, so the layout draws its own panel.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // 1~3: 充值提醒, 4: 已实名提示, 8: 渠道登录提示
        if (3 == type || 1 == type || 2 == type) {
            initPromptView();
        } else if (4 == type) {
            initRealNamePromptView();
        } else if (8 == type) {
            initChannelPromptView();
        }

    }

    private void initPromptView() {

        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction"));
        TextView prompt = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));
        // 确定按钮
        Button ok = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_ok"));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GAAntiAddictionDialog.this.dismiss();
            }

        });
        String policy =context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy"));
        String colorStr = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));

        // Types 3, 1 and 2 choose recharge texts 1, 2 and 3 in that order. The policy text comes
        // first and the type's text follows in the highlight colour, rendered via Html.fromHtml.
        String policy_minor = "";
        if (3 == type) {
            policy_minor = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge1"));
        } else if (1 == type) {
            policy_minor = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge2"));
        } else if (2 == type) {
            policy_minor = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge3"));
        }

        String realStr = String.format("%s，<font color='%s'>%s</font>", policy, colorStr, policy_minor);
        prompt.setText(Html.fromHtml(realStr));

    }

    private void initRealNamePromptView() {
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_jump"));
        TextView prompt = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));
        Button registration = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_registration"));
        // 完成注册
        registration.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismiss comes first because it clears isShowing; otherwise gotoAntiAddictionView
                // would return early and type 7 would never open.
                GAAntiAddictionDialog.this.dismiss();
                // 打开实名认证弹窗
                GAAntiAddictionApi.getInstance().gotoAntiAddictionView(context, 7);
            }

        });
        Button confirm = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_confirm"));
        // 确定按钮
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GAAntiAddictionDialog.this.dismiss();
            }

        });

        String policy =context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy1"));
        String colorStr = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));

        if (4 == type) {
            // With duration 0 the fixed "1小时。" is highlighted. With, e.g., duration 30 it reads
            // policy1, then a highlighted "1小时", then policy5, then a highlighted "30分钟。".
            if (0 == GAAntiAddictionApi.duration) {
                String realStr = String.format("%s<font color='%s'>%s</font>", policy, colorStr, "1小时。");
                prompt.setText(Html.fromHtml(realStr));
            } else {
                String duration = GAAntiAddictionApi.duration + "分钟。";
                String hour = "1小时";
                String next = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy5"));
                String realStr = String.format("%s<font color='%s'>%s</font>，%s<font color='%s'>%s</font>", policy, colorStr, hour, next, colorStr, duration);
                prompt.setText(Html.fromHtml(realStr));
            }
        }

        TextView tv_realname = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt_realname"));

        String registration_prompt = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_registration_prompt"));
        String registration_prompt_deep = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_registration_prompt_deep"));
        // If a highlight string is defined, the prompt is split around it and only that part is
        // coloured. split treats it as a regular expression, and the highlight must occur inside
        // the prompt with text after it so that element 1 exists.
        if (TextUtils.isEmpty(registration_prompt_deep)) {
            tv_realname.setText(registration_prompt);
        } else {
            String realStr = String.format("%s<font color='%s'>%s</font>%s", registration_prompt.split(registration_prompt_deep)[0], colorStr, registration_prompt_deep, registration_prompt.split(registration_prompt_deep)[1]);
            tv_realname.setText(Html.fromHtml(realStr));
        }

    }

    private void initChannelPromptView() {
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_channel"));
        TextView prompt = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));
        // 确定按钮
        Button ok = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_confirm"));
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GAAntiAddictionDialog.this.dismiss();
            }

        });
        // Same text arrangement as the recharge prompt, using the fourth recharge text.
        String policy = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy"));
        String colorStr = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));
        String policy_minor = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy_minorrecharge4"));
        String realStr = String.format("%s，<font color='%s'>%s</font>", policy, colorStr, policy_minor);
        prompt.setText(Html.fromHtml(realStr));
    }

    /**
     * Every close path passes here, resetting the shared flag so GAAntiAddictionApi accepts the
     * next dialog request.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        GAAntiAddictionApi.isShowing = false;
    }

}
