package com.prirodor.social;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name = 0x7f0b0001;
    }

    public static final class drawable {
        private drawable() {}
        public static final int ic_social_logo = 0x7f060068;
        public static final int ic_facebook = 0x7f060063;
        public static final int ic_instagram = 0x7f060065;
        public static final int ic_linkedin = 0x7f060066;
        public static final int ic_reddit = 0x7f060067;
        public static final int ic_youtube = 0x7f060069;
        public static final int ic_youtube_music = 0x7f06006a;
        public static final int bg_sheet_handle = 0x7f060042;
        public static final int bg_bottom_sheet = 0x7f060040;
        public static final int bg_social_tile = 0x7f060043;
        public static final int bg_bottom_btn_selector = 0x7f06003e;
        public static final int bg_bottom_controls = 0x7f06003f;
        public static final int bg_back_button = 0x7f06003d;
        public static final int bg_zoom_pill = 0x7f060045;
        public static final int bg_social_tile_selector = 0x7f060044;
        public static final int bg_card_selector = 0x7f060041;
    }

    public static final class id {
        private id() {}
        public static final int root_container = 0x7f080063;
        public static final int scroll_social = 0x7f080065;
        public static final int panel_social_grid = 0x7f08005c;
        public static final int browser_container = 0x7f08002f;
        public static final int geckoview = 0x7f080043;
        public static final int gecko_box = 0x7f080041;
        public static final int progress_loading = 0x7f08005e;
        public static final int txt_back_label = 0x7f08007d;
        public static final int txt_subtitle = 0x7f08007e;
        public static final int gecko_container = 0x7f080042;
        public static final int img_icon = 0x7f080049;
        public static final int txt_title = 0x7f08007f;
        public static final int bottom_controls_bar = 0x7f08002e;
        public static final int btn_back_home = 0x7f080030;
        public static final int btn_toggle_aspect = 0x7f080035;
        public static final int txt_aspect_icon = 0x7f08007c;
        public static final int txt_zoom_indicator = 0x7f080080;
        public static final int btn_facebook = 0x7f080031;
        public static final int btn_instagram = 0x7f080032;
        public static final int btn_linkedin = 0x7f080033;
        public static final int btn_reddit = 0x7f080034;
        public static final int btn_youtube = 0x7f080036;
        public static final int btn_youtube_music = 0x7f080037;
    }

    public static final class layout {
        private layout() {}
        public static final int activity_main = 0x7f0a0001;
        public static final int item_social = 0x7f0a0005;
        public static final int activity_browser = 0x7f0a0000;
    }

    public static final class style {
        private style() {}
        public static final int Theme_SocialWear = 0x7f0c0006;
    }
}
