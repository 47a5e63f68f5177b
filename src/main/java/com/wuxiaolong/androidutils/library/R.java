package com.wuxiaolong.androidutils.library;

public final class R {
    public static final class style {
        public static final int MyDialogStyle = 2131427543;
        public static final int PopWindowAnimStyle = 2131427546;
    }


    public static final class string {
        public static final int app_name = 2131296303;
    }

    public static final class layout {
        public static final int dialog_loading = 2130968654;
    }

    public static final class id {
        public static final int dialog_loading_view = 2131689751;
        public static final int progressBar1 = 2131689752;
        public static final int tipTextView = 2131689647;
    }


    public static final class drawable {
        public static final int dialog_loading = 2130837613;
        public static final int dialog_loading_img = 2130837614;
        public static final int loading_bg = 2130837631;
    }

    public static final class anim {
        public static final int dialog_enter = 2131034128;
        public static final int dialog_exit = 2131034129;
    }
}
