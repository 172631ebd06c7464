package com.startapp.startappsdk;

public final class R {
    private R() {}
    public static final class drawable {
        public static int io_start_info=0x7f0700c7;
        private drawable() {}
    }
    public static final class id {
        public static int io_start_banner_description=0x7f0800fe;
        public static int io_start_banner_download=0x7f0800ff;
        public static int io_start_banner_photo=0x7f080100;
        public static int io_start_banner_rating=0x7f080101;
        public static int io_start_banner_title=0x7f080102;
        public static int io_start_fullscreen_info=0x7f080103;
        public static int io_start_fullscreen_main=0x7f080104;
        public static int io_start_list3d_close=0x7f080105;
        public static int io_start_list3d_description=0x7f080106;
        public static int io_start_list3d_download=0x7f080107;
        public static int io_start_list3d_photo=0x7f080108;
        public static int io_start_list3d_rating=0x7f080109;
        public static int io_start_list3d_title=0x7f08010a;
        public static int io_start_navigation_bar=0x7f08010b;
        public static int io_start_navigation_bar_back=0x7f08010c;
        public static int io_start_navigation_bar_close=0x7f08010d;
        public static int io_start_navigation_bar_external=0x7f08010e;
        public static int io_start_navigation_bar_forward=0x7f08010f;
        public static int io_start_navigation_bar_progress=0x7f080110;
        public static int io_start_navigation_bar_title=0x7f080111;
        public static int io_start_navigation_bar_title_url=0x7f080112;
        public static int io_start_video_main=0x7f080113;
        public static int io_start_video_view=0x7f080114;
        private id() {}
    }
}
