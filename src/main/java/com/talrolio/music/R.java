package com.talrolio.music;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int accent = 0x7F020000;
        public static int bg = 0x7F020003;
        public static int ic_launcher_background = 0x7F020006;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_album = 0x7F040000;
        public static int ic_launcher_foreground = 0x7F040007;
        public static int ic_widget_next = 0x7F040008;
        public static int ic_widget_pause = 0x7F040009;
        public static int ic_widget_play = 0x7F04000A;
        public static int ic_widget_prev = 0x7F04000B;
        public static int widget_background = 0x7F040065;
    }

    public static final class id {
        private id() {}
        public static int widget_artist = 0x7F05005F;
        public static int widget_next = 0x7F050060;
        public static int widget_prev = 0x7F050061;
        public static int widget_root = 0x7F050062;
        public static int widget_title = 0x7F050063;
        public static int widget_toggle = 0x7F050064;
    }

    public static final class layout {
        private layout() {}
        public static int widget_music = 0x7F07001B;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7F080000;
        public static int ic_launcher_round = 0x7F080001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7F090001;
        public static int widget_empty = 0x7F090078;
        public static int widget_name = 0x7F090079;
    }

    public static final class style {
        private style() {}
        public static int Theme_SwarMusic = 0x7F0A000F;
    }

    public static final class xml {
        private xml() {}
        public static int widget_info = 0x7F0C0000;
    }
}
