package com.yt.tbottomnavgationlibrary;

public final class R {
    public static final class color {
        public static final int colorPrimary1 = 2131099743;
        public static final int colorPrimaryDark1 = 2131099745;
        public static final int t_bottom_selected_color = 2131099901;
        public static final int t_bottom_unselected_color = 2131099902;
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131231053;
        public static final int ic_launcher_foreground = 2131231054;
        public static final int t_bottom_click_drawable = 2131231212;
    }

    public static final class id {
        public static final int adapter_bottom_iv_icon = 2131296294;
        public static final int adapter_bottom_tv_text = 2131296295;
    }

    public static final class layout {
        public static final int adapter_default_bottom_layout = 2131427376;
    }

    public static final class mipmap {
        public static final int find_2 = 2131558403;
        public static final int ic_launcher = 2131558407;
        public static final int ic_launcher_round = 2131558408;
    }

    public static final class string {
        public static final int app_name = 2131689507;
    }
}
