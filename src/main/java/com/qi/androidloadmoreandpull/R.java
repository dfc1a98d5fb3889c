package com.qi.androidloadmoreandpull;

public final class R {
    public static final class color {
        public static final int dark_slate_gray=0x7f060014;
        public static final int gray_2=0x7f060015;
        public static final int gray_1=0x7f060016;
        public static final int black=0x7f060017;
        public static final int white=0x7f060018;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0c000d;
        public static final int activity_vertical_margin=0x7f0c000e;
        public static final int toancuc5dp=0x7f0c000f;
        public static final int toancuc10dp=0x7f0c0010;
        public static final int toancuc11dp=0x7f0c0011;
        public static final int toancuc13dp=0x7f0c0012;
        public static final int toancuc15dp=0x7f0c0013;
        public static final int toancuc20dp=0x7f0c0014;
        public static final int toancuc18dp=0x7f0c0015;
        public static final int toancuc2dp=0x7f0c0016;
        public static final int toancuc50dp=0x7f0c0017;
    }
    public static final class drawable {
        public static final int costum_progress_bar=0x7f020023;
        public static final int ic_launcher=0x7f020045;
        public static final int ic_pulltorefresh_arrow=0x7f02004a;
        public static final int refreshable_listview_arrow=0x7f020080;
    }
    public static final class id {
        public static final int load_more_footer=0x7f090017;
        public static final int top_line=0x7f090018;
        public static final int action_settings=0x7f090112;
        public static final int load_more_progressBar=0x7f090019;
        public static final int pull_to_refresh_header=0x7f09001f;
        public static final int pull_to_refresh_progress=0x7f090020;
        public static final int pull_to_refresh_image=0x7f090021;
        public static final int pull_to_refresh_text=0x7f090022;
        public static final int pull_to_refresh_updated_at=0x7f090023;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int load_more_footer=0x7f030006;
        public static final int pull_to_refresh_header=0x7f030008;
    }
    public static final class menu {
        public static final int main=0x7f0d0000;
    }
    public static final class string {
        public static final int app_name=0x7f07000d;
        public static final int hello_world=0x7f07000f;
        public static final int action_settings=0x7f07000e;
        public static final int pull_to_refresh_pull_label=0x7f070010;
        public static final int pull_to_refresh_refreshing_label=0x7f070012;
        public static final int pull_to_refresh_release_label=0x7f070011;
        public static final int pull_to_refresh_tap_label=0x7f070013;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080007;
        public static final int AppTheme=0x7f080008;
    }
}
