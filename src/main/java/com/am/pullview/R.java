package com.am.pullview;

public final class R {
    public static final class attr {
        public static final int layoutManager=0x7f0102dd;
        public static final int reverseLayout=0x7f0102df;
        public static final int spanCount=0x7f0102de;
        public static final int stackFromEnd=0x7f0102e0;
    }
    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame=0x7f0a034b;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0202c2;
        public static final int loading=0x7f0203ac;
        /**
         * 每一项的背景
         */
        public static final int news_item_bg=0x7f02041f;
        /**
         * 进度条
         */
        public static final int progress_middle=0x7f020483;
        public static final int xlistview_arrow=0x7f0205ea;
    }
    public static final class id {
        public static final int item_touch_helper_previous_elevation=0x7f100017;
        public static final int tag_SparseArray=0x7f10005f;
        public static final int tag_viewHolder=0x7f100062;
    }
    public static final class string {
        public static final int app_name=0x7f09003f;
        /**
         * 下拉刷新相关
         */
        public static final int ptr_pull_to_refresh=0x7f090534;
        public static final int ptr_release_to_refresh=0x7f090535;
        /**
         * 上来加载相关
         */
        public static final int xlistview_footer_hint_normal=0x7f0906d6;
        public static final int xlistview_footer_hint_ready=0x7f0906d7;
        public static final int xlistview_header_hint_loading=0x7f0906d8;
        public static final int xlistview_header_hint_normal=0x7f0906d9;
        public static final int xlistview_header_hint_ready=0x7f0906da;
        public static final int xlistview_header_last_time=0x7f0906db;
    }
    public static final class styleable {
        public static final int[] RecyclerView={
                0x010100c4, 0x010100f1, 0x7f0102dd, 0x7f0102de,
                0x7f0102df, 0x7f0102e0, 0x7f0102e1, 0x7f0102e2,
                0x7f0102e3, 0x7f0102e4, 0x7f0102e5
        };
        public static final int RecyclerView_android_orientation=0;
        public static final int RecyclerView_layoutManager=2;
        public static final int RecyclerView_reverseLayout=4;
        public static final int RecyclerView_spanCount=3;
        public static final int RecyclerView_stackFromEnd=5;
    }
}
