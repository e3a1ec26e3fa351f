/*
 * Layout resource IDs: literal values for older entries, and R.layout references for the rest.
 */
package com.galrivan.iv.ivbase;

/**
 * 布局资源引用类
 */
public final class LayoutRes {
    public static int layout_7f0c00a3 = 2131493027;
    /**
     * The content layout that CommonDialog.onCreate sets. It must contain the views named in IdRes
     * from buttonsContainer to titleView.
     */
    public static int dialogLayout = 2131493037;
    public static int layout_7f0c00f1 = 2131493105;
    public static int layout_7f0c00f2 = 2131493106;
    public static int layout_7f0c00f3 = 2131493107;
    public static int layout_7f0c00f4 = 2131493108;
    public static int layout_7f0c016c = 2131493228;
    public static int layout_7f0c0179 = 2131493241;
    public static int layout_7f0c019a = 2131493274;
    public static int layout_7f0c0269 = 2131493481;
    public static int layout_7f0c032a = 2131493674;
    public static int layout_7f0c032b = 2131493675;
    public static int layout_7f0c035e = 2131493726;

    /**
     * Read from R.layout at class load. The names match the R entries, including the one-letter
     * ones.
     */
    public static int titleBarLayout = com.velreren.video.iv.R.layout.titleBarLayout;
    public static int loadingDialog = com.velreren.video.iv.R.layout.loadingDialog;
    public static int activity_speaker_webview = com.velreren.video.iv.R.layout.activity_speaker_webview;
    public static int activity_blocked_url = com.velreren.video.iv.R.layout.activity_blocked_url;
    public static int a = com.velreren.video.iv.R.layout.a;
    public static int j = com.velreren.video.iv.R.layout.j;

    public static int refresh_footer = com.velreren.video.iv.R.layout.refresh_footer;
    public static int refresh_header = com.velreren.video.iv.R.layout.refresh_header;
}
