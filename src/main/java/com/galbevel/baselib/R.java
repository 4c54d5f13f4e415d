package com.galbevel.baselib;

public final class R {

    /**
     * <br>类描述: R相关
     * <br>功能详细描述: 尺寸
     */
    public static final class dimen{

        public static final int evvenia_base_dimen_39 = 2131034192;

        public static final int evvenia_base_dimen_16 = 2131034164;

        public static final int evvenia_base_dimen_10 = 2131034156;

        public static final int evvenia_base_dimen_14 = 2131034161;

        public static final int evvenia_base_dimen_13 = 2131034160;

        public static final int evvenia_base_dimen_0 = 2131034154;

        public static final int evvenia_base_dimen_1 = 2131034155;

        public static final int evvenia_base_dimen_12 = 2131034159;

        public static final int evvenia_base_dimen_15 = 2131034162;

        public static final int evvenia_base_dimen_11 = 2131034158;

        public static final int evvenia_base_dimen_104 = 2131034157;

        public static final int evvenia_base_dimen_270 = 2131034178;

        public static final int evvenia_base_dimen_206 = 2131034170;

        public static final int evvenia_base_dimen_153 = 2131034163;

        public static final int evvenia_base_dimen_313 = 2131034184;

        public static final int evvenia_base_font_39 = 2131034266;

        public static final int evvenia_base_font_16 = 2131034265;

        public static final int evvenia_base_font_15 = 2131034264;

        public static final int evvenia_base_font_14 = 2131034263;

        public static final int evvenia_base_font_13 = 2131034262;

        public static final int evvenia_base_font_12 = 2131034261;

        public static final int evvenia_base_font_11 = 2131034260;

        public static final int evvenia_base_font_10 = 2131034259;

        public static final int evvenia_base_font_9 = 2131034267;

        public static final int evvenia_base_dimen_95 = 2131034254;

        public static final int evvenia_base_dimen_96 = 2131034255;

        public static final int evvenia_base_dimen_97 = 2131034256;

        public static final int evvenia_base_dimen_98 = 2131034257;

        public static final int evvenia_base_dimen_99 = 2131034258;

        public static final int evvenia_base_dimen_74 = 2131034231;

        public static final int evvenia_base_dimen_86 = 2131034244;

        public static final int evvenia_base_dimen_87 = 2131034245;

        public static final int evvenia_base_dimen_88 = 2131034246;

        public static final int evvenia_base_dimen_89 = 2131034247;

        public static final int evvenia_base_dimen_90 = 2131034249;

        public static final int evvenia_base_dimen_91 = 2131034250;

        public static final int evvenia_base_dimen_92 = 2131034251;

        public static final int evvenia_base_dimen_93 = 2131034252;

        public static final int evvenia_base_dimen_94 = 2131034253;

        public static final int evvenia_base_dimen_30 = 2131034182;

        public static final int evvenia_base_dimen_31 = 2131034183;

        public static final int evvenia_base_dimen_17 = 2131034165;

        public static final int evvenia_base_dimen_18 = 2131034166;

        public static final int evvenia_base_dimen_3 = 2131034181;

        public static final int evvenia_base_dimen_7 = 2131034226;

        public static final int evvenia_base_dimen_8 = 2131034237;

        public static final int evvenia_base_dimen_9 = 2131034248;

        public static final int evvenia_base_dimen_61 = 2131034217;

        public static final int evvenia_base_dimen_58 = 2131034213;

        public static final int evvenia_base_dimen_59 = 2131034214;

        public static final int evvenia_base_dimen_60 = 2131034216;

        public static final int evvenia_base_dimen_2 = 2131034168;

        public static final int evvenia_base_dimen_38 = 2131034191;

        public static final int evvenia_base_dimen_19 = 2131034167;

        public static final int evvenia_base_dimen_36 = 2131034189;

        public static final int evvenia_base_dimen_33 = 2131034186;

        public static final int evvenia_base_dimen_35 = 2131034188;

        public static final int evvenia_base_dimen_34 = 2131034187;

        public static final int evvenia_base_dimen_37 = 2131034190;

        public static final int evvenia_base_dimen_41 = 2131034195;

        public static final int evvenia_base_dimen_29 = 2131034180;

        public static final int evvenia_base_dimen_40 = 2131034194;

        public static final int evvenia_base_dimen_42 = 2131034196;

        public static final int evvenia_base_dimen_43 = 2131034197;

        public static final int evvenia_base_dimen_44 = 2131034198;

        public static final int evvenia_base_dimen_5 = 2131034204;

        public static final int evvenia_base_dimen_4 = 2131034193;

        public static final int evvenia_base_dimen_6 = 2131034215;

        public static final int evvenia_base_dimen_62 = 2131034218;

        public static final int evvenia_base_dimen_21 = 2131034171;

        public static final int evvenia_base_dimen_22 = 2131034172;

        public static final int evvenia_base_dimen_23 = 2131034173;

        public static final int evvenia_base_dimen_25 = 2131034175;

        public static final int evvenia_base_dimen_26 = 2131034176;

        public static final int evvenia_base_dimen_20 = 2131034169;

        public static final int evvenia_base_dimen_54 = 2131034209;

        public static final int evvenia_base_dimen_53 = 2131034208;

        public static final int evvenia_base_dimen_46 = 2131034200;

        public static final int evvenia_base_dimen_47 = 2131034201;

        public static final int evvenia_base_dimen_45 = 2131034199;

        public static final int evvenia_base_dimen_48 = 2131034202;

        public static final int evvenia_base_dimen_32 = 2131034185;

        public static final int evvenia_base_dimen_24 = 2131034174;

        public static final int evvenia_base_dimen_49 = 2131034203;

        public static final int evvenia_base_dimen_57 = 2131034212;

        public static final int evvenia_base_dimen_27 = 2131034177;

        public static final int evvenia_base_dimen_51 = 2131034206;

        public static final int evvenia_base_dimen_52 = 2131034207;

        public static final int evvenia_base_dimen_56 = 2131034211;

        public static final int evvenia_base_dimen_55 = 2131034210;

        public static final int evvenia_base_dimen_50 = 2131034205;

        public static final int evvenia_base_dimen_83 = 2131034241;

        public static final int evvenia_base_dimen_82 = 2131034240;

        public static final int evvenia_base_dimen_66 = 2131034222;

        public static final int evvenia_base_dimen_65 = 2131034221;

        public static final int evvenia_base_dimen_68 = 2131034224;

        public static final int evvenia_base_dimen_69 = 2131034225;

        public static final int evvenia_base_dimen_67 = 2131034223;

        public static final int evvenia_base_dimen_70 = 2131034227;

        public static final int evvenia_base_dimen_71 = 2131034228;

        public static final int evvenia_base_dimen_72 = 2131034229;

        public static final int evvenia_base_dimen_63 = 2131034219;

        public static final int evvenia_base_dimen_64 = 2131034220;

        public static final int evvenia_base_dimen_75 = 2131034232;

        public static final int evvenia_base_dimen_76 = 2131034233;

        public static final int evvenia_base_dimen_77 = 2131034234;

        public static final int evvenia_base_dimen_78 = 2131034235;

        public static final int evvenia_base_dimen_73 = 2131034230;

        public static final int evvenia_base_dimen_79 = 2131034236;

        public static final int evvenia_base_dimen_81 = 2131034239;

        public static final int evvenia_base_dimen_80 = 2131034238;

        public static final int evvenia_base_dimen_28 = 2131034179;

        public static final int evvenia_base_dimen_84 = 2131034242;

        public static final int evvenia_base_dimen_85 = 2131034243;
    }

    /**
     * <br>类描述: R相关
     * <br>功能详细描述: 颜色
     */
    public static final class color{

        public static final int evvenia_base_no_net_retry_tips = 2130968602;

        public static final int evvenia_base_loading_bg = 2130968600;

        public static final int evvenia_base_loading_text = 2130968601;

        public static final int evvenia_base_webview_fail_bg = 2130968603;

        public static final int evvenia_base_color_alert_bg_ff = 2130968594;

        public static final int evvenia_base_color_alert_content = 2130968595;

        public static final int evvenia_base_color_toast_bg = 2130968596;

        public static final int evvenia_base_color_toast_text = 2130968598;

        public static final int evvenia_base_color_toast_bg_stroke = 2130968597;

        public static final int evvenia_base_color_web_backgroud = 2130968599;
    }
}
