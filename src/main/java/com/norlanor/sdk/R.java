package com.norlanor.sdk;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int ym_translate_in_from_top = 0x7f010033;

        public static final int ym_translate_out_to_top = 0x7f010034;

        private anim() {
        }
    }


    public static final class color {
        public static final int client_bg = 0x7f06004e;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ym_ad_icon = 0x7f080262;

        public static final int ym_coin = 0x7f080263;

        public static final int ym_h5_error_tips_bg = 0x7f080264;

        public static final int ym_loading = 0x7f080265;

        public static final int ym_mark_bg = 0x7f080266;

        public static final int ym_progress_bar_states = 0x7f080267;

        public static final int ym_progress_bg = 0x7f080268;

        public static final int ym_progress_bg2 = 0x7f080269;

        public static final int ym_progress_bg3 = 0x7f08026a;

        public static final int ym_progress_bg4 = 0x7f08026b;

        public static final int ym_progress_bg5 = 0x7f08026c;

        public static final int ym_progress_bg6 = 0x7f08026d;

        public static final int ym_progress_bg7 = 0x7f08026e;

        public static final int ym_progress_fg6 = 0x7f08026f;

        public static final int ym_progressbar_expand_bg = 0x7f080270;

        public static final int ym_progressbar_expand_bg2 = 0x7f080271;

        public static final int ym_progressbar_expand_bg3 = 0x7f080272;


        public static final int ym_title_coin = 0x7f080273;

        public static final int ym_toolbar_back = 0x7f080274;

        public static final int ym_toolbar_close = 0x7f080275;

        private drawable() {
        }
    }

    public static final class id {
        public static final int ym_circleProgress = 0x7f090648;

        public static final int ym_circleProgressBg_iv = 0x7f090649;

        public static final int ym_circleProgressFg_iv = 0x7f09064a;

        public static final int ym_circleProgressLoad = 0x7f09064b;

        public static final int ym_circleProgress_ll = 0x7f09064c;

        public static final int ym_circle_coin_tv = 0x7f09064d;

        public static final int ym_content_fl = 0x7f09064e;

        public static final int ym_content_wv = 0x7f09064f;

        public static final int ym_custom_header_container = 0x7f090650;

        public static final int ym_des_tv = 0x7f090651;

        public static final int ym_error_tv = 0x7f090652;

        public static final int ym_progressBar1 = 0x7f090653;

        public static final int ym_progressBar_Expand_ll = 0x7f090654;

        public static final int ym_progressBar_ll = 0x7f090655;

        public static final int ym_reward_progress = 0x7f090656;

        public static final int ym_root_view = 0x7f090657;

        public static final int ym_space = 0x7f090658;

        public static final int ym_statusbarutil_fake_status_bar_view = 0x7f090659;

        public static final int ym_statusbarutil_translucent_view = 0x7f09065a;

        public static final int ym_tips_title = 0x7f09065b;

        public static final int ym_title_coin_iv = 0x7f09065c;

        public static final int ym_title_text_container = 0x7f09065d;

        public static final int ym_title_tv = 0x7f09065e;

        public static final int ym_toolbar_left_btn = 0x7f09065f;

        public static final int ym_toolbar_right_btn = 0x7f090660;

        public static final int ym_webview_progress = 0x7f090661;


        private id() {
        }
    }

    public static final class layout {
        public static final int ym_common_login = 0x7f0c01a3;

        public static final int ym_reward_layout = 0x7f0c01a4;

        public static final int ym_reward_video_tip = 0x7f0c01a5;

        public static final int ym_task_progressbar = 0x7f0c01a6;


        public static final int ym_toast_coin_tips = 0x7f0c01a7;

        public static final int ym_toolbar_layout = 0x7f0c01a8;


        public static final int ym_webview_fragment = 0x7f0c01a9;

        public static final int ym_webview_layout = 0x7f0c01aa;


        private layout() {
        }
    }

    public static final class style {
        public static final int ym_from_top_anim = 0x7f100239;

        private style() {
        }
    }

    public static final class xml {
        public static final int sigmob_provider_paths = 0x7f120004;
        public static final int ym_file_paths = 0x7f120006;

        private xml() {
        }
    }
}
