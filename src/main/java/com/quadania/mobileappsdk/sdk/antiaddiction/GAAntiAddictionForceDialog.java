/*
 * Shows a full-screen anti-addiction notice that cannot be cancelled and offers one button, which
 * switches account when the SDK supports it and otherwise logs out. The caller sets a type with
 * setType before showing. onCreate picks a landscape or portrait layout, sizes the root panel from
 * the display metrics, and fills one of two prompt panels according to that type. Every dismissal
 * clears the shared GAAntiAddictionApi.isShowing flag.
 */
package com.quadania.mobileappsdk.sdk.antiaddiction;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;

@Keep
public class GAAntiAddictionForceDialog extends Dialog {
    public static final String TAG = "GAAntiAddictionDialog";
    private Context context;


    /**
     * Prompt variant: 5 selects the panel with two time limits and 9 the panel with one. It is
     * read only in onCreate, which a Dialog runs once on its first show, so setType must come
     * before that.
     */
    private int type = 5;


    public GAAntiAddictionForceDialog(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps cannot close the notice, so the switch button is the only
        // way out in this class.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on each start so the dialog window hides the status and navigation bars in
        // immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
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
            window.setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_force"));
        } else {
            window.setContentView(ResourceUtil.getLayoutId(context, "evvenia_base_layout_antiaddiction_force_p"));
        }

        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills the screen; the visible panel size is set on the root layout below
        // instead.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);


        LinearLayout evvenia_base_id_antiaddiction_root_lin = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_root_lin"));
        if (IZTLibBase.getInstance().isLandscape()) {
            // The longer side is always used as the panel width, even when the metrics report the
            // other orientation. For example, 2400x1080 gives 1920x972, and 1080x2400 reported in
            // landscape also gives 1920x972.
            if (dm.widthPixels > dm.heightPixels) {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.9)));
            } else {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.8), (int) (dm.widthPixels * 0.9)));
            }
        } else {
            // In portrait the panel takes 94% of the shorter side as width and 65% of the longer
            // side as height. For example, 1080x2400 gives 1015x1560 after the int cast truncates.
            if (dm.widthPixels > dm.heightPixels) {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.heightPixels * 0.94), (int) (dm.widthPixels * 0.65)));
            } else {
                evvenia_base_id_antiaddiction_root_lin.setLayoutParams(new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.94), (int) (dm.heightPixels * 0.65)));
            }
        }

        Button evvenia_base_id_antiaddiction_btn_switch = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_btn_switch"));
        evvenia_base_id_antiaddiction_btn_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches account when the SDK reports switching is available and otherwise logs
                // out. dismiss follows in both cases and resets the shared showing flag.
                if (IZTLibBase.getInstance().isHasSwitchAccountQuadaNia()) {
                    IZTLibBase.getInstance().switchAccountQuadaNia();
                } else {
                    IZTLibBase.getInstance().logoutQuadania();
                }
                dismiss();
            }
        });
        LinearLayout evvenia_base_id_antiaddiction_rl_channel = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_rl_channel"));
        RelativeLayout evvenia_base_id_antiaddiction_rl_ga = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_rl_ga"));

        // Each known type shows its own panel and hides the other. Any other value leaves both
        // panels and their prompt text as the layout defines them.
        if (5 == type) {
            evvenia_base_id_antiaddiction_rl_ga.setVisibility(View.VISIBLE);
            evvenia_base_id_antiaddiction_rl_channel.setVisibility(View.GONE);
            TextView policy2 = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_prompt"));
            String promptstr1 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy2"));
            String promptstr2 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy3"));
            String promptstr3 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy4"));
            // The color resource is read as a string and placed in the font tag's color attribute
            // to highlight the hour figures.
            String deepentext = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));
            // Builds three lines: the first policy string, then the second with a highlighted hour
            // figure, then the third with another highlighted figure. Html.fromHtml turns the br
            // and font tags into line breaks and colored spans.
            policy2.setText(Html.fromHtml(String.format("%s<br>%s<font color='%s'>%s</font><br>%s<font color='%s'>%s</font>", promptstr1, promptstr2, deepentext, "3小时", promptstr3, deepentext, "1.5小时")));
        } else if (9 == type) {
            evvenia_base_id_antiaddiction_rl_ga.setVisibility(View.GONE);
            evvenia_base_id_antiaddiction_rl_channel.setVisibility(View.VISIBLE);
            TextView policy2 = findViewById(ResourceUtil.getId(context, "evvenia_base_id_antiaddiction_tv_channel_prompt"));
            String promptstr1 = context.getString(ResourceUtil.getStringId(context, "evvenia_base_string_antiaddiction_policy8"));
            String deepentext = context.getString(ResourceUtil.getColorId(context, "evvenia_base_color_antiaddiction_prompt_deepentext"));
            policy2.setText(Html.fromHtml(String.format("%s<font color='%s'>%s</font>", promptstr1, deepentext, "1小时")));
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after super.dismiss, so the flag is reset whichever path closed the dialog.
        GAAntiAddictionApi.isShowing = false;
    }

}
