package com.dalravex.readinggate.res;

public final class R {
    private R() {}

    @SuppressWarnings("unused")
    public static final class drawable  {
        public static final int account_icon = 2131230806;

        public static final int book_pk_logo_al = 2131230826;

        public static final int book_pk_logo_pl = 2131230827;

        public static final int book_pk_logo_sl = 2131230828;

        public static final int book_pk_logo_wl = 2131230829;

        public static final int bookinfo_bg = 2131230832;

        public static final int btn_song = 2131230892;

        public static final int btn_study_history_search = 2131230898;

        public static final int category_logo_al = 2131230899;

        public static final int category_logo_hori_al = 2131230900;

        public static final int category_logo_hori_pl = 2131230901;

        public static final int category_logo_hori_sl = 2131230902;

        public static final int category_logo_hori_wl = 2131230903;

        public static final int category_logo_pl = 2131230904;

        public static final int category_logo_sl = 2131230905;

        public static final int category_logo_wl = 2131230906;

        public static final int check_icon_off = 2131230907;

        public static final int check_icon_on = 2131230908;

        public static final int checkmark = 2131230911;

        public static final int cinema_film_play = 2131230912;

        public static final int country_circle_ind = 2131230972;

        public static final int country_circle_kor = 2131230973;

        public static final int country_circle_vtn = 2131230974;

        public static final int delete_icon = 2131230975;

        public static final int dodo_intro = 2131230983;

        public static final int hearts_off = 2131231012;

        public static final int hearts_on = 2131231013;

        public static final int home_icon = 2131231014;

        public static final int icon_find_passmark = 2131231032;

        public static final int icon_main_bot_tab_activity_off = 2131231041;

        public static final int icon_main_bot_tab_activity_on = 2131231042;

        public static final int icon_main_bot_tab_library_off = 2131231044;

        public static final int icon_main_bot_tab_library_on = 2131231045;

        public static final int icon_main_bot_tab_record_off = 2131231047;

        public static final int icon_main_bot_tab_record_on = 2131231048;

        public static final int icon_main_bot_tab_report_off = 2131231050;

        public static final int icon_main_bot_tab_report_on = 2131231051;

        public static final int icon_search = 2131231061;

        public static final int icons_8_download = 2131231070;

        public static final int icons_8_mail_filter = 2131231071;

        public static final int img_bori = 2131231075;

        public static final int img_dodo = 2131231078;

        public static final int img_juju = 2131231081;

        public static final int img_koon = 2131231082;

        public static final int img_levelmaster_metal_1 = 2131231083;

        public static final int img_levelmaster_metal_2 = 2131231084;

        public static final int img_levelmaster_metal_3 = 2131231085;

        public static final int img_levelmaster_metal_4 = 2131231086;

        public static final int img_levelmaster_metal_5 = 2131231087;

        public static final int img_levelmaster_metal_6 = 2131231088;

        public static final int img_levelmaster_metal_k = 2131231089;

        public static final int img_levelmaster_metal_pk = 2131231090;

        public static final int img_medal_bronze = 2131231092;

        public static final int img_medal_gold = 2131231093;

        public static final int img_medal_none = 2131231094;

        public static final int img_medal_silver = 2131231095;

        public static final int img_momo = 2131231096;

        public static final int img_mylevel = 2131231097;

        public static final int img_pang = 2131231098;

        public static final int img_pattern_1 = 2131231099;

        public static final int img_pattern_2 = 2131231100;

        public static final int img_pattern_3 = 2131231101;

        public static final int img_pattern_4 = 2131231102;

        public static final int img_pattern_5 = 2131231103;

        public static final int img_pattern_6 = 2131231104;

        public static final int img_pattern_k = 2131231105;

        public static final int img_star = 2131231106;

        public static final int img_unread_1 = 2131231109;

        public static final int img_unread_2 = 2131231110;

        public static final int img_unread_3 = 2131231111;

        public static final int img_unread_4 = 2131231112;

        public static final int img_unread_5 = 2131231113;

        public static final int img_unread_6 = 2131231114;

        public static final int img_unread_al = 2131231115;

        public static final int img_unread_k = 2131231116;

        public static final int img_unread_pl = 2131231117;

        public static final int img_unread_sl = 2131231118;

        public static final int img_unread_wl = 2131231119;

        public static final int intro_loading = 2131231121;

        public static final int invalid_name = 2131231122;

        public static final int level_1a = 2131231124;

        public static final int level_1b = 2131231125;

        public static final int level_1c = 2131231126;

        public static final int level_2a = 2131231127;

        public static final int level_2b = 2131231128;

        public static final int level_2c = 2131231129;

        public static final int level_3a = 2131231130;

        public static final int level_3b = 2131231131;

        public static final int level_3c = 2131231132;

        public static final int level_4a = 2131231133;

        public static final int level_4b = 2131231134;

        public static final int level_4c = 2131231135;

        public static final int level_5a = 2131231136;

        public static final int level_5b = 2131231137;

        public static final int level_5c = 2131231138;

        public static final int level_6a = 2131231139;

        public static final int level_6b = 2131231140;

        public static final int level_6c = 2131231141;

        public static final int level_ka = 2131231142;

        public static final int level_kb = 2131231143;

        public static final int level_kc = 2131231144;

        public static final int lg_logout_img = 2131231206;

        public static final int lg_network_img = 2131231207;

        public static final int list_empty = 2131231208;

        public static final int matt_paper = 2131231221;

        public static final int path_copy = 2131231271;

        public static final int play_icon = 2131231275;

        public static final int program_pattern = 2131231277;

        public static final int program_text_abc = 2131231278;

        public static final int program_text_read = 2131231279;

        public static final int program_text_test = 2131231280;

        public static final int radio_icon_dim_off = 2131231291;

        public static final int radio_icon_dim_on = 2131231292;

        public static final int radio_icon_off = 2131231293;

        public static final int radio_icon_on = 2131231294;

        public static final int radio_icon_small_off = 2131231295;

        public static final int radio_icon_small_on = 2131231296;

        public static final int setting_icon = 2131231326;

        public static final int study_calendar_next_arrow = 2131231335;

        public static final int study_calendar_previous_arrow = 2131231336;

        public static final int subtitle_character = 2131231392;

        private drawable() {}
    }
}
